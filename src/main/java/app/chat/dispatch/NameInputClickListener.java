/*
 * Sends a name typed into an input widget, or shows an error when the name is missing or blank.
 */
package app.chat.dispatch;

import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputNameViewHolder;

import java.util.Hashtable;
import java.util.List;

public final class NameInputClickListener implements View.OnClickListener {
    public final MessagesWidgetInputNameViewHolder holder;
    public final Message message;

    public NameInputClickListener(MessagesWidgetInputNameViewHolder holder, Message message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        MessagesWidgetInputNameViewHolder holder = this.holder;
        String value = null;
        Hashtable data = holder.widgetInput.inputData;
        if (data != null) {
            value = (String) data.get("value");
        }
        // Input made only of whitespace counts as empty. Accepted input is trimmed for both the
        // shown text and the sent value, so "  x  " becomes "x".
        if (value == null || value.trim().length() <= 0) {
            MessagesWidgetInputNameViewHolder inputNameViewHolder = this.holder;
            inputNameViewHolder.errorText.setVisibility(View.VISIBLE);
            // The first error text from the input card's meta is shown when there is one;
            // otherwise a built-in string resource is used. getMeta and getInputCard must not
            // return null here.
            List<String> errors = this.message.getMeta().getInputCard().getError();
            if (errors != null && errors.size() > 0) {
                MessagesWidgetInputNameViewHolder inputNameViewHolder2 = this.holder;
                inputNameViewHolder2.errorText.setText(String.valueOf(errors.get(0)));
            } else {
                MessagesWidgetInputNameViewHolder inputNameViewHolder3 = this.holder;
                inputNameViewHolder3.errorText.setText(2131886525);
            }
        } else {
            MessagesWidgetInputNameViewHolder inputNameViewHolder4 = this.holder;
            inputNameViewHolder4.messageListener.sendWidgetResponse(value.trim(), Message.Type.WidgetInputName, value.trim(), null);
            // inputData is cleared after sending, so a later tap with no new input shows the
            // error.
            this.holder.widgetInput.inputData = null;
        }
    }
}
