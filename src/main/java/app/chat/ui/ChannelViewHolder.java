/*
 * RecyclerView row holder for a channel item. The constructor only passes the item view to the
 * base class, so the creating adapter must fill every view field before binding.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout details;
    public TextView subtitle;
    public TextView title;
    public RelativeLayout root;
    public ImageView image;

    public ChannelViewHolder(View itemView) {
        super(itemView);
    }
}
