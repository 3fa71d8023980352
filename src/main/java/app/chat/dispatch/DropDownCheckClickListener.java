/*
 * Handles a tap on a drop-down row's checkbox by updating the widget holder's shared
 * selectedValues list and this row's checkbox. Multi-select adds or removes this value within the
 * holder's limit. Single-select replaces the whole selection with this value or empties it. Every
 * path ends by asking the adapter's UpdateCheckTask to redraw the chips from selectedValues.
 */
package app.chat.dispatch;

import android.view.View;
import android.widget.Toast;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder;

import java.util.ArrayList;

public final class DropDownCheckClickListener implements View.OnClickListener {
    public final DropDownListAdapter adapter;
    public final Message.RespondedMessage.Value value;
    public final MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder itemHolder;
    public final String label;

    public DropDownCheckClickListener(DropDownListAdapter adapter, Message.RespondedMessage.Value value, MessagesWidgetDropDownViewHolder$DropDownListAdapter$DropDownViewHolder itemViewHolder, String string) {
        this.adapter = adapter;
        this.value = value;
        this.itemHolder = itemViewHolder;
        this.label = string;
    }

    @Override
    public final void onClick(View v) {
        MessagesWidgetDropDownViewHolder dropDownViewHolder = this.adapter.holder;
        if (dropDownViewHolder.isMultiSelect) {
            // Whether the value is already selected depends on the list's contains, and so on how
            // Value defines equality.
            if (!dropDownViewHolder.selectedValues.contains(this.value)) {
                // A maxSelectionCount of 0 means no limit. With a limit of 3 and 3 values already
                // chosen, a fourth tap shows a toast and forces this checkbox back off, because a
                // checkbox click has already toggled its own checked state before the listener
                // runs.
                if (this.adapter.holder.maxSelectionCount != 0 && this.adapter.holder.selectedValues.size() == this.adapter.holder.maxSelectionCount) {
                    Toast.makeText(this.itemHolder.mainLayout.getContext(), 2131886583, Toast.LENGTH_SHORT).show();
                    this.itemHolder.checkBox.setChecked(false);
                } else {
                    this.itemHolder.checkBox.setChecked(true);
                    this.adapter.holder.selectedValues.add(this.value);
                }
            } else {
                this.itemHolder.checkBox.setChecked(false);
                this.adapter.holder.selectedValues.remove(this.value);
                // Here selectedValue is matched by its value against this row's value, ignoring
                // case.
                if (this.adapter.holder.selectedValue != null && this.adapter.holder.selectedValue.getValue() != null && this.adapter.holder.selectedValue.getValue().equalsIgnoreCase(this.value.getValue())) {
                    this.adapter.holder.selectedValue = null;
                }
            }
        } else {
            // Single-select keeps selectedValue when a new row is picked. It is cleared only on
            // deselect, and only when its value matches this row's value.
            if (!dropDownViewHolder.selectedValues.contains(this.value)) {
                this.adapter.holder.selectedValues.clear();
                this.adapter.holder.selectedValues.add(this.value);
                this.itemHolder.checkBox.setChecked(true);
            } else {
                this.adapter.holder.selectedValues.clear();
                this.itemHolder.checkBox.setChecked(false);
                if (this.adapter.holder.selectedValue != null && this.adapter.holder.selectedValue.getValue() != null && this.adapter.holder.selectedValue.getValue().equalsIgnoreCase(this.value.getValue())) {
                    this.adapter.holder.selectedValue = null;
                }
            }
            // Single-select refreshes the whole list so the previously checked row is unchecked
            // when it is rebound; multi-select only flips this row's checkbox.
            DropDownListAdapter dropDownListAdapter2 = this.adapter;
            dropDownListAdapter2.holder.dropDownListAdapter.notifyDataSetChanged();
        }
        // The chips are redrawn from the current selection in both modes, even when the limit
        // blocked the change.
        DropDownListAdapter dropDownListAdapter3 = this.adapter;
        UpdateCheckTask updatecheck = dropDownListAdapter3.listener;
        ArrayList<Message.RespondedMessage.Value> arrayList = dropDownListAdapter3.holder.selectedValues;
        updatecheck.renderLabelChips(arrayList, updatecheck);
    }
}
