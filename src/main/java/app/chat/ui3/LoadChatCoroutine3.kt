/*
 * Loads the chat by conversation id, or by visitor id when chatId is null, and stores it on the
 * fragment. A chat with a visitor id or status 7 has its transcript synced from the bottom and is
 * marked as history fetched.
 */
package app.chat.ui3

import messageactions.MessageAction
import messageusecases.SyncType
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
        chat = if (chatId != null) LiveChatUtil.getChatFromConvID(chatId) else LiveChatUtil.getChat(visitorId)
        if (chat?.visitorid != null || chat?.status == 7) {
            // chat cannot be null here, since both checks fail on a null chat.
            chatViewModel.syncMessagesTranscript(
                chat?.convID,
                chat?.visitorid,
                chat!!.chid,
                chat?.rchatid,
                null,
                null,
                null,
                chat?.status == 7,
                true,
                SyncType.Bottom
            )
            fragment.isHistoryFetched = true
        }
        val replyAction = chatViewModel.isActionEnabled(MessageAction.Reply)
        if (replyAction) {
            // Attaching touches the RecyclerView, so it runs on Main whatever dispatcher called
            // this function.
            withContext(Dispatchers.Main) {
                attachTouchHelper(fragment)
            }
        }
    }
}
