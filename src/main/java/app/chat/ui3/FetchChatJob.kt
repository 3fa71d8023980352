package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class FetchChatJob(
    private val fragment: ChatFragment
) {
    suspend fun run() {
        // Needs a loaded chat, because !! throws when chat is null.
        fragment.loadChatData(fragment.chat!!.chid)
    }
}
