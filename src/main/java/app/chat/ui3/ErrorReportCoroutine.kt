package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import callbacks.ChatCallbacks
import chatresults.ChatApiError
import chatresults.ChatResult

internal suspend fun reportError(fragment: ChatFragment) {
    // Does nothing when conversationId is null; otherwise those waiting on that conversation's
    // start hear a generic error (code unknown, -1).
    fragment.conversationId?.let { it1 ->
        ChatResult(ChatApiError(-1, "error")).also {
            ChatCallbacks.notifyStartChat(it1, it)
        }
    }
}
