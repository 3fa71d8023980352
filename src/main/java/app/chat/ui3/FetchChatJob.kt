package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class FetchChatJob(
    private val fragment: ChatFragment
) {
    suspend fun run() {
        // Needs a loaded chat, because !! throws when d_2 is null.
        fragment.o0(fragment.d_2!!.chid)
    }
}
