/*
 * Bottom-sheet callback for a DropdownViewHolder: mode 0 runs on show, and any other mode runs on
 * dismiss. Each logs the event and switches the layout's end icon between the up and down arrows.
 * invoke always returns null.
 */
package app.dorveno;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.jvm.functions.Function0;

public final class DepartmentSheetCallback implements Function0 {
    public final int mode;
    public final DropdownViewHolder holder;

    public DepartmentSheetCallback(DropdownViewHolder dropdownViewHolder, int i) {
        this.mode = i;
        this.holder = dropdownViewHolder;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                LiveChatUtil.log("showDepartmentBottomSheet onShow");
                this.holder.layout.setEndIconDrawable(R.drawable.siq_ic_arrow_up);
                return null;
            default:
                DropdownViewHolder dropdownViewHolder = this.holder;
                // Focus is cleared only on dismiss, before the icon flips back.
                dropdownViewHolder.dropdown.clearFocus();
                LiveChatUtil.log("showDepartmentBottomSheet onDismiss");
                dropdownViewHolder.layout.setEndIconDrawable(R.drawable.siq_ic_arrow_down);
                return null;
        }
    }
}
