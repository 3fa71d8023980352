/*
 * Sends the email typed into an input widget once it passes the email pattern check, or shows the
 * holder's error using the message's meta.
 */
package app.chat.dispatch;

import android.util.Patterns;
import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputEmailViewHolder;

import java.util.Hashtable;

public final class EmailInputClickListener implements View.OnClickListener {
    public final MessagesWidgetInputEmailViewHolder holder;
    public final Message message;

    public EmailInputClickListener(MessagesWidgetInputEmailViewHolder holder, Message message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        MessagesWidgetInputEmailViewHolder holder = this.holder;
        String value = null;
        Hashtable data = holder.widgetInput.inputData;
        if (data != null) {
            value = (String) data.get("value");
        }
        // The value is trimmed before the pattern check and before sending, so surrounding spaces
        // never reach the sent text. Null, blank or non-matching input shows the error instead.
        if (value != null && value.trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()) {
            MessagesWidgetInputEmailViewHolder inputEmailViewHolder = this.holder;
            inputEmailViewHolder.messageListener.sendWidgetResponse(value.trim(), Message.Type.WidgetInputEmail, value.trim(), null);
            // inputData is cleared only after a successful send, so a failed check keeps the
            // stored input.
            this.holder.widgetInput.inputData = null;
        } else {
            MessagesWidgetInputEmailViewHolder inputEmailViewHolder = this.holder;
            inputEmailViewHolder.showError(true, this.message.getMeta());
        }
    }
}
