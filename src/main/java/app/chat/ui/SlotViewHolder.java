/*
 * RecyclerView holder for a selectable time slot. It has an outer clickable layout, an inner box
 * that receives the styled background, and the slot text.
 */
package app.chat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SlotViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public RelativeLayout background;
    public TextView slotLabel;

    public SlotViewHolder(View itemView) {
        super(itemView);
    }
}
