package handlers

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The channel's waiting time before a visitor's question goes out: waits it (seconds), then sends
 * the chat's stored question, unless the screen was left meanwhile (the job ends with it).
 */
class ChatWaitingTimeJob(
    private val fragment: ChatFragment,
    private val chat: SalesIQChat,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val seconds = LiveChatUtil.getChatWaitingTime()
        if (seconds > 0L) delay(seconds * 1000L)
        val chatId = chat.chid ?: return
        val question = withContext(Dispatchers.IO) { fragment.chatViewModel.getQuestion(chatId) }
        fragment.sendMessageAfterLoad(chat, question, false)
    }
}
