/*
 * RecyclerView holder pairing a label with an icon; both fields start null for the creating
 * adapter to fill.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconTextViewHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public ImageView icon;

    public IconTextViewHolder(View itemView) {
        super(itemView);
    }
}
