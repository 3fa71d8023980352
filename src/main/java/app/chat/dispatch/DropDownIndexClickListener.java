/*
 * Toggles the value at index in the given selection list and redraws the chips through
 * UpdateCheckTask. The holder's selectedValue is cleared once the list becomes empty.
 */
package app.chat.dispatch;

import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder;

import java.util.ArrayList;

public final class DropDownIndexClickListener implements View.OnClickListener {
    public final MessagesWidgetDropDownViewHolder holder;
    public final ArrayList<Message.RespondedMessage.Value> selectedValues;
    public final int index;
    public final UpdateCheckTask listener;

    public DropDownIndexClickListener(MessagesWidgetDropDownViewHolder holder, ArrayList selectedvalues, int index, UpdateCheckTask updatecheck) {
        this.holder = holder;
        this.selectedValues = selectedvalues;
        this.index = index;
        this.listener = updatecheck;
    }

    @Override
    public final void onClick(View v) {
        this.holder.dropDownListAdapter.notifyDataSetChanged();
        // The value is read from selectedValues itself, so contains finds it and this click
        // removes it. index must be within the list's bounds, or get throws.
        Message.RespondedMessage.Value value = (Message.RespondedMessage.Value) this.selectedValues.get(this.index);
        if (!this.selectedValues.contains(value)) {
            this.selectedValues.add(value);
        } else {
            this.selectedValues.remove(value);
        }
        if (this.selectedValues.isEmpty()) {
            this.holder.selectedValue = null;
        }
        ArrayList list = this.selectedValues;
        UpdateCheckTask updatecheck = this.listener;
        updatecheck.renderLabelChips(list, updatecheck);
    }
}
