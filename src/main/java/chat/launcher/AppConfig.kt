package chat.launcher

import com.zoho.livechat.android.utils.LiveChatUtil

/** Whether a chat screen is in front. */
object AppConfig {

    @JvmStatic
    @Volatile
    var isChatVisible: Boolean = false
        private set

    /**
     * A chat screen came to the front ([visible]) or left it; once none is in front, no chat
     * counts as the one on screen, so pushed messages for it are notified again.
     */
    @JvmStatic
    fun setChatVisible(visible: Boolean) {
        isChatVisible = visible
        if (!visible) {
            LiveChatUtil.setCurrentChatID(null)
            LiveChatUtil.removeActiveChatPKID()
        }
    }
}
