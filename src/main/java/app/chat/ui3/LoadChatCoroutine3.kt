package app.chat.ui3

import app.actions.ChatAction
import app.transcript.MessageSource
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadChatCoroutine3(
    fragment: ChatFragment,
    chatId: String?,
    visitorId: String?
) {
    fragment.run {
        // chatId wins, and visitorId is used only when chatId is null.
        d_2 = if (chatId != null) LiveChatUtil.getChatFromConvID(chatId) else LiveChatUtil.getChat(visitorId)
        if (d_2?.visitorid != null || d_2?.status == 7) {
            // d_2 cannot be null here, since both checks fail on a null d_2.
            I().syncMessagesTranscript(
                d_2?.convID,
                d_2?.visitorid,
                d_2!!.chid,
                d_2?.rchatid,
                null,
                null,
                null,
                d_2?.status == 7,
                true,
                MessageSource.Bottom
            )
            fragment.y0 = true
        }
        val replyAction = I().isActionEnabled(ChatAction.Reply)
        if (replyAction) {
            // Switched to Main because attaching changes the RecyclerView.
            withContext(Dispatchers.Main) {
                attachTouchHelper(fragment)
            }
        }
    }
}
