package app.chat.ui3

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadChatJob(private val fragment: ChatFragment) {
    suspend fun run() {
        fragment.updateQueueLayout()
        fragment.updateTitle()
        // Finishes on IO before the status check below runs.
        withContext(Dispatchers.IO) {
            TranscriptSyncJob(fragment).run()
        }
        if (fragment.chat?.status != 4) {
            val current = fragment.chat
            // With no chat loaded, falls back to chatId, then to "temp_chid".
            val chid = if (current != null) current.chid else fragment.chatId ?: "temp_chid"
            LiveChatUtil.setCurrentChatID(chid)
            // the loaded chat's row is the screen's active one, as when the screen opens with it
            current?.let { LiveChatUtil.setCurrentChatPKID(it.pkid) }
        }
        // Without a chat, everything below, including the final refresh, is skipped.
        val chat = fragment.chat ?: return
        fragment.updateChatMenu()
        withContext(Dispatchers.IO) {
            MarkReadJob(fragment, chat).run()
        }
        if (chat.status == 2) {
            ChatFragment.restartTimer(fragment, chat.timerStartTime, chat.timerEndTime.toInt())
        }
        if (chat.status == 1 || chat.status == 5 || chat.status == 2) {
            if (chat.canShowQueue()) {
                val queuePosition = chat.queuePosition.toLong()
                // Queue end time times position, e.g. 20 × 3 = 60, narrowed to Int for startTimer.
                val queueSize = chat.queueEndTime * queuePosition
                fragment.startTimer(LiveChatUtil.getInteger(queueSize).toInt(), chat.queueStartTime)
            } else if (
                chat.status != 2 && chat.waitingTimerStartTime > 0
                && LiveChatUtil.getChatWaitingTime() > 0
            ) {
                // Used only outside status 2, and only when both the start time and the configured
                // waiting time are positive.
                fragment.startWaitingTimer(chat.waitingTimerStartTime, LiveChatUtil.getChatWaitingTime())
            }
        }
        if (chat.draft != null && chat.draft.isNotEmpty()) {
            // The draft is restored only when no reply UID and no edited message ID are set.
            if ((fragment.chatViewModel.replyMessageUId.value as CharSequence?).isNullOrEmpty() &&
                (fragment.chatViewModel.currentEditMessage.value as Message?)?.uniqueID.isNullOrEmpty()
            ) {
                val messageEditText = fragment.chatViewHolder.messageEditText
                fragment.setTextAndMoveCursor(messageEditText, chat.draft)
            }
        }
        fragment.refreshChatScreen()
    }
}
