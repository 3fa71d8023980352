package app.dorveno;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a form row's label ticks or unticks the row's checkbox. Mode 0 serves a plain row
 * (DepartmentViewHolder); any other mode a row whose label holds links (LinkDepartmentViewHolder),
 * where a tap on a link opens the link and leaves the checkbox as it is.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final RecyclerView.ViewHolder holder;
    public final int mode;

    public ViewClickListener(RecyclerView.ViewHolder viewHolder, int i) {
        this.holder = viewHolder;
        this.mode = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((DepartmentViewHolder) this.holder).checkBox.toggle();
                return;
            default:
                LinkDepartmentViewHolder linkHolder = (LinkDepartmentViewHolder) this.holder;
                TextView label = linkHolder.label;
                // LinkMovementMethod selects the link under the finger while it handles the tap.
                if (label.getSelectionStart() != label.getSelectionEnd()) {
                    return;
                }
                linkHolder.checkBox.toggle();
        }
    }
}
