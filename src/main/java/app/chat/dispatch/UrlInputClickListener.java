package app.chat.dispatch;

import android.util.Patterns;
import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputUrlViewHolder;

import java.util.Hashtable;

/**
 * Click handler that passes a trimmed URL to the holder's message listener, or shows the error
 * when the value is missing, blank or not a URL.
 */
public final class UrlInputClickListener implements View.OnClickListener {
    public final MessagesWidgetInputUrlViewHolder holder;
    public final com.zoho.livechat.android.modules.messages.domain.entities.Message message;

    public UrlInputClickListener(MessagesWidgetInputUrlViewHolder messagesWidgetInputUrlViewHolder, com.zoho.livechat.android.modules.messages.domain.entities.Message message) {
        this.holder = messagesWidgetInputUrlViewHolder;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        MessagesWidgetInputUrlViewHolder messagesWidgetInputUrlViewHolder = this.holder;
        Hashtable<String, String> hashtable = messagesWidgetInputUrlViewHolder.widgetInput.inputData;
        String str = null;
        if (hashtable != null) {
            str = hashtable.get("value");
        }
        // Patterns.WEB_URL is matched against the trimmed value, and only the trimmed value is
        // passed on.
        if (str == null || str.trim().length() <= 0 || !Patterns.WEB_URL.matcher(str.trim()).matches()) {
            messagesWidgetInputUrlViewHolder.showError(true, this.message.getMeta());
            return;
        }
        String trim = str.trim();
        messagesWidgetInputUrlViewHolder.messageListener.sendWidgetResponse(trim, Message.Type.WidgetInputUrl, trim, null);
        // Cleared only after the response is sent, so a rejected value stays in place.
        messagesWidgetInputUrlViewHolder.widgetInput.inputData = null;
    }
}
