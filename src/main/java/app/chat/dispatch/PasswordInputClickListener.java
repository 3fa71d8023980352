/*
 * Sends the password typed into an input widget, or shows an error when the field is missing or
 * empty.
 */
package app.chat.dispatch;

import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPasswordViewHolder;

public final class PasswordInputClickListener implements View.OnClickListener {
    public final MessagesWidgetInputPasswordViewHolder holder;

    public PasswordInputClickListener(MessagesWidgetInputPasswordViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        MessagesWidgetInputPasswordViewHolder holder = this.holder;

        // Unlike the name and email inputs, this reads passwordInput's text directly instead of
        // widgetInput.inputData and does not trim it, so a password made only of spaces is
        // accepted as it is.
        if (holder.passwordInput == null || holder.passwordInput.getText() == null || this.holder.passwordInput.getText().length() <= 0) {
            MessagesWidgetInputPasswordViewHolder inputPasswordViewHolder = this.holder;
            inputPasswordViewHolder.errorText.setVisibility(View.VISIBLE);
            MessagesWidgetInputPasswordViewHolder inputPasswordViewHolder2 = this.holder;
            inputPasswordViewHolder2.errorText.setText(2131886566);
        } else {
            MessagesWidgetInputPasswordViewHolder inputPasswordViewHolder2 = this.holder;
            // The password is masked in the displayed text and sent in full as the value
            inputPasswordViewHolder2.messageListener.sendWidgetResponse("********", Message.Type.WidgetInputPassword, inputPasswordViewHolder2.passwordInput.getText().toString(), null);
            // inputData is still cleared after sending, even though this listener never reads it.
            this.holder.widgetInput.inputData = null;
        }
    }
}
