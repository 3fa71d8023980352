/*
 * Runs after the chat module's forms are synced, and only when a current form message exists. If
 * that form message reports all messages sent for the fragment's conversation, it starts the
 * conversation. Otherwise it passes the held message to the conversation-form path, or sends form
 * messages.
 */
package app.chat.ui3

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlin.jvm.internal.Ref
import channel.ChannelProvider

internal class FormSyncAction(
    private val fragment: ChatFragment, private val addMessage: Boolean,
    private val messageHolder: Ref.ObjectRef<Message>,
    private val chat: SalesIQChat
) : () -> Unit {
    override fun invoke() {
        if (fragment.chatViewModel.getCurrentFormMessage() != null) {

            val formMsg = fragment.chatViewModel.getCurrentFormMessage()

            // isAllMessagesSent is checked against the fragment's conversation ID, which may be
            // null; a true result starts the conversation directly.
            val belongsToCurrentConversation = Form.Message.isAllMessagesSent(formMsg, fragment.chat?.convID)

            if (belongsToCurrentConversation) {
                // addMessageBlocking returns before startConversation is called, so the held
                // message is added first.
                if (addMessage) {
                    fragment.chatViewModel.addMessageBlocking(messageHolder.element)
                }
                ChatFragment.startConversation(chat, fragment)
            } else {
                // For any other conversation, a Conversation form type passes the held message to
                // sendDorveNoFormQuestion; other types pass only the triggered flag.
                val channel = ChannelProvider.getChannel()
                if (channel?.formType == Form.Type.Conversation) {
                    fragment.sendDorveNoFormQuestion(messageHolder.element)
                } else {
                    fragment.sendFormMessages(chat.isTriggeredChat)
                }
            }
        }
    }
}
