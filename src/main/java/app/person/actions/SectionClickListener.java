/*
 * Click listener that forwards every click to a SectionClickAction; both modes read
 * ToolboxFragment$SectionAdapter$SectionViewHolder.VIEW_TYPE and then invoke the action the same
 * way.
 */
package app.person.actions;

import android.view.View;

import com.solredex.pk.ui.system.ToolboxFragment$SectionAdapter$SectionViewHolder;

public final class SectionClickListener implements View.OnClickListener {
    public final int mode;
    public final SectionClickAction action;

    public SectionClickListener(SectionClickAction action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // The action already carries the adapter and position, so this listener keeps no state
        // beyond mode.
        SectionClickAction action = this.action;
        switch (mode) {
            case 0:
                int i0 = ToolboxFragment$SectionAdapter$SectionViewHolder.VIEW_TYPE;
                action.invoke();
                break;
            default:
                int i1 = ToolboxFragment$SectionAdapter$SectionViewHolder.VIEW_TYPE;
                action.invoke();
                break;
        }
    }
}
