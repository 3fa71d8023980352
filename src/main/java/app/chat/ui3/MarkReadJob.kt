package app.chat.ui3

import androidx.core.app.NotificationManagerCompat
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import launcher.LauncherHost

class MarkReadJob(
    private val fragment: ChatFragment,
    private val chat: SalesIQChat
) {
    suspend fun run() {
        // The notification is cancelled only while the fragment has a context. Every chat
        // notification is posted under the one id 1478.
        fragment.context?.let { NotificationManagerCompat.from(it).cancel(1478) }
        // What the opened chat shows is read: the server is told first, so that the count it gives
        // back on the chat's next fetch is 0 too.
        fragment.chatViewModel.readUpToLastMessage(chat.chid)
        // The in-memory count and the stored count are both zeroed before the badge is refreshed.
        chat.unreadCount = 0
        fragment.chatViewModel.updateUnreadCount(chat.chid, 0)
        LauncherHost.refreshUnreadCount()
    }
}
