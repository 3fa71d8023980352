/*
 * Adjusts the chat input for a message's meta. A pending action or an input card with a type runs
 * A0, clears the text field and sets a matching hint, and the input actions are then updated in
 * every case.
 */
package app.chat.ui3

import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class MessageMetaHandler(val fragment: ChatFragment) : Function1<Message?, Unit> {
    override fun invoke(message: Message?) {
        if (message?.meta != null) {
            // The pending check comes first, so a message with both a pending action and a typed
            // input card gets the pending hint. The comparison ignores case.
            if ("pending".equals(message?.meta?.action, ignoreCase = true)) {
                fragment.A0()
                fragment.chatViewHolder.messageEditText.setText("")
                fragment.chatViewHolder.messageEditText.setHint(R.string.livechat_chat_input_hint_dorveno)
            } else if (message?.meta?.inputCard != null && message?.meta?.inputCard?.type != null) {
                fragment.A0()
                fragment.chatViewHolder.messageEditText.setText("")
                fragment.chatViewHolder.messageEditText.setHint(R.string.livechat_chat_input_hint_predefined)
            }
        }

        // updateInputActions runs for every call, including a null message or missing meta.
        fragment.updateInputActions()
    }

}
