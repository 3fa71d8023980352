/*
 * Toggles one value in a selection list on click and clears the holder's selectedValue when the
 * list ends up empty. Unlike the index listener, it does not redraw the chips, and it holds the
 * value directly, so a value not yet in the list is added.
 */
package app.chat.dispatch;

import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder;

import java.util.ArrayList;

public final class DropDownToggleClickListener implements View.OnClickListener {
    public final MessagesWidgetDropDownViewHolder holder;
    public final ArrayList<Message.RespondedMessage.Value> selectedValues;
    public final Message.RespondedMessage.Value value;

    public DropDownToggleClickListener(MessagesWidgetDropDownViewHolder holder, ArrayList arrayList, Message.RespondedMessage.Value value) {
        this.holder = holder;
        this.selectedValues = arrayList;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        this.holder.dropDownListAdapter.notifyDataSetChanged();
        if (!this.selectedValues.contains(this.value)) {
            this.selectedValues.add(this.value);
        } else {
            this.selectedValues.remove(this.value);
        }
        // For example, with one value selected, a second tap on it removes it, the list becomes
        // empty, and selectedValue becomes null.
        if (this.selectedValues.isEmpty()) {
            this.holder.selectedValue = null;
        }
    }
}
