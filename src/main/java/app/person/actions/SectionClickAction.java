/*
 * Function0 that reports a toggle for one adapter position by passing the position, boxed as an
 * Integer, to the owner's onToggle callback and returning Unit.
 */
package app.person.actions;

import com.solredex.pk.ui.system.ToolboxFragment$SectionAdapter$SectionViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SectionClickAction implements Function0 {
    public final SectionToolboxAdapter owner;
    public final int position;

    public SectionClickAction(SectionToolboxAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        int index = ToolboxFragment$SectionAdapter$SectionViewHolder.VIEW_TYPE;
        SectionToolboxAdapter section = owner;
        Integer pos = position;
        // The position is fixed at construction, so each row needs its own instance.
        section.onToggle.invoke(pos);
        return Unit.INSTANCE;
    }
}
