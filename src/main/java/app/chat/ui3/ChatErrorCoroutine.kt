package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import app.data.ChatResultStore
import app.messages.ChatResult
import app.messages.ChatError

suspend fun ChatErrorCoroutine(chatFragment: ChatFragment, code: Int, message: String) {
    val convID = chatFragment.chat?.convID
    // Throws NullPointerException when there is no chat or convID, and nothing is saved then.
    ChatResultStore.saveChatResult(convID!!, ChatResult(ChatError(code, message)))
}
