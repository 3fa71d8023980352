/*
 * Makes sure the fragment has a chat and conversation id, fetching the chat by chatId on IO when
 * either is missing. It then points the view model at the conversation, refreshes chat state and
 * resets the recording view.
 */
package app.chat.ui3

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ChatLoadCoroutine(chatFragment: ChatFragment) {
    runCatching {
        // A missing chatId is only logged; execution continues and the lookup below receives null.
        if (chatFragment.chatId == null) {
            throw Exception("Chat id is empty")
        }
    }.exceptionOrNull()?.let { LiveChatUtil.log(it) }

    if (chatFragment.conversationId == null || chatFragment.chat == null) {
        val loadedChat: SalesIQChat? = withContext(Dispatchers.IO) {
            LiveChatUtil.getChat(chatFragment.chatId)
        }
        chatFragment.chat = loadedChat
        chatFragment.chat?.let { chatFragment.conversationId = it.convID }
    }

    chatFragment.chatViewModel.setAndRefreshCurrentConversationData(
        chatFragment.conversationId,
        chatFragment.chatId ?: chatFragment.chat?.chid ?: "temp_chid")

    ChatFragment.updateChatState(chatFragment)
    chatFragment.resetRecordingView()
}
