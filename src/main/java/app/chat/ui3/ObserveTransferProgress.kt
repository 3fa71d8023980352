package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

/**
 * Follows the chat's messages whose file is being sent: each one still shown by the list is
 * bound again, so its item shows the transfer as it goes on.
 */
class ObserveTransferProgress(private val fragment: ChatFragment) {
    suspend fun run() {
        fragment.chatViewModel.messageDataTransferProgressStateFlow.collect { transfers ->
            val adapter = fragment.messagesAdapter ?: return@collect
            transfers.forEach { transfer ->
                val position = adapter.messages.indexOfFirst { it?.uniqueID == transfer.uniqueID }
                if (position != -1) adapter.notifyItemChanged(position)
            }
        }
    }
}
