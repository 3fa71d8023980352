/*
 * Validates and sends a drop-down widget's selection when submit is tapped. An empty selection
 * shows the holder's selection error, and a count below minSelectionCount shows a toast naming
 * that minimum. Otherwise the dialog closes, the selected labels joined by ", " become the visible
 * text, and the selected values serialized to JSON become the sent value.
 */
package app.chat.dispatch;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder;

import app.network.JsonConfig;

public final class DropDownSubmitClickListener implements View.OnClickListener {
    public final MessagesWidgetDropDownViewHolder holder;
    public final AlertDialog dialog;

    public DropDownSubmitClickListener(MessagesWidgetDropDownViewHolder holder, AlertDialog dropDownDailogFragment) {
        this.holder = holder;
        this.dialog = dropDownDailogFragment;
    }

    @Override
    public final void onClick(View v) {
        MessagesWidgetDropDownViewHolder dropDownViewHolder = this.holder;
        if (dropDownViewHolder.selectedValues.size() <= 0) {
            dropDownViewHolder.showSelectionError(dropDownViewHolder.minSelectionCount);
        } else if (dropDownViewHolder.selectedValues.size() < dropDownViewHolder.minSelectionCount) {
            Context context = dropDownViewHolder.itemView.getContext();
            int i = dropDownViewHolder.minSelectionCount;
            Toast.makeText(context, context.getString(2131886689, Integer.valueOf(i)), Toast.LENGTH_SHORT).show();
        } else {
            this.dialog.dismiss();
            // For example, values labelled "Red" and "Blue" give the display text "Red, Blue".
            String label = TextUtils.join(", ", Message.RespondedMessage.Value.getLabels(dropDownViewHolder.selectedValues));
            String serialized = JsonConfig.jsonMapper.toJson(dropDownViewHolder.selectedValues);
            dropDownViewHolder.messageListener.sendWidgetResponse(label, Message.Type.WidgetInputDropdown, serialized, null);
            // The list is cleared only after toJson has read it, so the sent value still holds the
            // full selection.
            dropDownViewHolder.selectedValues.clear();
        }
    }
}
