/*
 * Handles a tap on a drop-down row's body and follows the same selection rules as the checkbox
 * listener, except for how selectedValue is cleared. Here it is matched by label, and
 * single-select clears it on every tap. Every path ends with the chips redrawn from the holder's
 * selectedValues.
 */
package app.chat.dispatch;

import android.view.View;
import android.widget.Toast;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder;

import java.util.ArrayList;

public final class DropDownItemClickListener implements View.OnClickListener {
    public final DropDownListAdapter adapter;
    public final Message.RespondedMessage.Value value;
    public final MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder itemHolder;
    public final String label;

    public DropDownItemClickListener(DropDownListAdapter adapter, Message.RespondedMessage.Value value, MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder dropDownViewHolder, String string) {
        this.adapter = adapter;
        this.value = value;
        this.itemHolder = dropDownViewHolder;
        this.label = string;
    }

    @Override
    public final void onClick(View v) {
        MessagesWidgetDropDownViewHolder dropDownViewHolder = this.adapter.holder;
        if (dropDownViewHolder.isMultiSelect) {
            if (!dropDownViewHolder.selectedValues.contains(this.value)) {
                // When the maxSelectionCount limit is reached, only a toast is shown and the
                // checkbox is left as it is, since tapping the row body does not toggle it.
                if (this.adapter.holder.maxSelectionCount != 0 && this.adapter.holder.selectedValues.size() == this.adapter.holder.maxSelectionCount) {
                    Toast.makeText(this.itemHolder.mainLayout.getContext(), 2131886583, Toast.LENGTH_SHORT).show();
                } else {
                    this.itemHolder.checkBox.setChecked(true);
                    this.adapter.holder.selectedValues.add(this.value);
                }
            } else {
                this.itemHolder.checkBox.setChecked(false);
                this.adapter.holder.selectedValues.remove(this.value);
                // selectedValue is cleared only if its label equals this row's label, ignoring
                // case. For example, "Red" and "red" match, but a null selected label never does.
                if (this.adapter.holder.selectedValue != null && this.adapter.holder.selectedValue.getLabel() != null && this.adapter.holder.selectedValue.getLabel().equalsIgnoreCase(this.label)) {
                    this.adapter.holder.selectedValue = null;
                }
            }
        } else {
            // Single-select always drops selectedValue first, whether the tap selects or deselects
            // the row.
            this.adapter.holder.selectedValue = null;
            if (!dropDownViewHolder.selectedValues.contains(this.value)) {
                this.adapter.holder.selectedValues.clear();
                this.adapter.holder.selectedValues.add(this.value);
                this.itemHolder.checkBox.setChecked(true);
            } else {
                this.adapter.holder.selectedValues.clear();
                this.itemHolder.checkBox.setChecked(false);
            }
            // The whole list is refreshed so that only the newly chosen row shows as checked after
            // rebinding.
            this.adapter.holder.dropDownListAdapter.notifyDataSetChanged();
        }
        DropDownListAdapter dropDownListAdapter2 = this.adapter;
        UpdateCheckTask updatecheck = dropDownListAdapter2.listener;
        ArrayList<Message.RespondedMessage.Value> arrayList = dropDownListAdapter2.holder.selectedValues;
        updatecheck.renderLabelChips(arrayList, updatecheck);
    }
}
