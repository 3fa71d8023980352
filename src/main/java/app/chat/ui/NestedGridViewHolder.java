/*
 * RecyclerView holder for a titled row that contains its own nested RecyclerView and grid layout
 * manager; the creating adapter assigns all three fields.
 */
package app.chat.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class NestedGridViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RecyclerView list;
    public GridLayoutManager layoutManager;

    public NestedGridViewHolder(View itemView) {
        super(itemView);
    }
}
