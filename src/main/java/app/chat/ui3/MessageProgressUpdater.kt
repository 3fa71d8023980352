/*
 * Finds the message behind each progress entry in the chat adapter by id and asks the adapter to
 * redraw only that row with a progress payload, so the other rows are not rebound. Entries whose
 * message is not in the list are skipped.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.domain.entities.MessageProgress
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class MessageProgressUpdater(private val fragment: ChatFragment, private val progressList: List<MessageProgress>) {
    // Refreshes the progress of every listed message still shown by the adapter
    suspend fun update() {
        progressList.forEach { message ->
            val position = when {
                // indexOfFirst matches on id and yields -1 when no message matches, and a null
                // adapter or null message list also yields -1.
                fragment.messagesAdapter != null -> fragment.messagesAdapter?.messages?.indexOfFirst { message_ -> message_?.id == message.messageId } ?: (-1)
                else -> -1
            }
            when {
                position != -1 -> {
                    // The set is passed as a RecyclerView payload, which reaches the bind as a
                    // partial update carrying the Progress view type, the message id and the new
                    // value.
                    fragment.messagesAdapter?.notifyItemChanged(
                        position,
                        setOf(MessagesAdapter.ViewType.Progress, message.messageId, message.progress)
                    )
                }
            }
        }
    }
}
