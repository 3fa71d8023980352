package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import callbacks.ChatCallbacks
import chatresults.ChatApiError
import chatresults.ChatResult

suspend fun ChatErrorCoroutine(chatFragment: ChatFragment, code: Int, message: String) {
    val convID = chatFragment.chat?.convID
    // Throws NullPointerException when there is no chat or convID, and no one hears of it then.
    ChatCallbacks.notifyStartChat(convID!!, ChatResult(ChatApiError(code, message)))
}
