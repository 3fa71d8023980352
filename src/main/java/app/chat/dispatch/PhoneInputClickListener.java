/*
 * Validates phone input on submit. It reads the "value" and "ccode" entries of the holder's widget
 * input data, checks the code joined to the number against a phone pattern, and sends "code
 * number" as a WidgetInputTelephone response. A successful send clears the input data; missing,
 * blank or non-matching input leaves it in place.
 */
package app.chat.dispatch;

import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPhoneViewHolder;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Click handler that checks a country code and number from the holder's widget input data and
 * passes them to its message listener when they form a phone number; otherwise it shows the error.
 */
public final class PhoneInputClickListener implements View.OnClickListener {
    public final MessagesWidgetInputPhoneViewHolder holder;
    public final com.zoho.livechat.android.modules.messages.domain.entities.Message message;

    public PhoneInputClickListener(MessagesWidgetInputPhoneViewHolder messagesWidgetInputPhoneViewHolder, com.zoho.livechat.android.modules.messages.domain.entities.Message message) {
        this.holder = messagesWidgetInputPhoneViewHolder;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        String str;
        String trim;
        MessagesWidgetInputPhoneViewHolder messagesWidgetInputPhoneViewHolder = this.holder;
        Hashtable<String, String> hashtable = messagesWidgetInputPhoneViewHolder.widgetInput.inputData;
        String trim2 = null;
        if (hashtable != null) {
            trim = hashtable.get("value");
            str = hashtable.get("ccode");
        } else {
            trim = null;
            str = null;
        }
        // Only the number must be non-blank, so a non-null but empty code still passes if the
        // number alone matches.
        if (trim != null && trim.trim().length() > 0 && str != null) {
            Pattern compile = Pattern.compile("((?:\\+?\\d{1,3}[-. ]*)?(?:[(]?\\d{3}[-. )]*\\d{3}[-. ]*\\d{4,5}(?: *x\\d+)?|\\d{8,11}))");
            // The pattern is matched against code and number joined without a space. For example,
            // "+91" and "9876543210" give "+919876543210", which matches as a 1–3 digit prefix
            // plus 3-3-4 digits, while "+1" with "12345" fails and shows the error.
            trim2 = str.trim() + trim.trim();
            if (compile.matcher(trim2).matches()) {
                // The sent text puts a space between code and number, e.g. "+91 9876543210", and
                // serves as both display text and value.
                String concat = str.trim() + " " + trim.trim();
                messagesWidgetInputPhoneViewHolder.messageListener.sendWidgetResponse(concat, Message.Type.WidgetInputTelephone, concat, null);
                messagesWidgetInputPhoneViewHolder.widgetInput.inputData = null;
                return;
            }
        }
        messagesWidgetInputPhoneViewHolder.showError(true, this.message.getMeta());
    }
}
