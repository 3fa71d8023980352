package app.chat.ui3

import app.badge.UnreadCounter
import app.database.ChatSyncManager
import app.database.DatabaseContract
import app.notifications.ChatNotifications
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil

class MarkReadJob(
    private val fragment: ChatFragment,
    private val chat: SalesIQChat
) {
    suspend fun run() {
        // Skipped when the application manager, its context or its content resolver is null.
        ZohoLiveChat.getApplicationManager()?.context?.contentResolver?.let {
            ChatSyncManager.delete(
                it,
                DatabaseContract.CONTENT_URI,
                null,
                null
            )
        }
        // The notification is cancelled only while the fragment has a context.
        if (fragment.context != null) {
            ChatNotifications.cancel(chat.chid)
        }
        // The in-memory count and the stored count are both zeroed before the badge is refreshed.
        chat.unreadCount = 0
        fragment.chatViewModel.updateUnreadCount(chat.chid, 0)
        LiveChatUtil.updateBadgeListener(UnreadCounter.getCount())
    }
}
