package helpers

import com.zoho.livechat.android.models.SalesIQChat

/** The chat being started but not yet taken up by the chat server. */
object ChatSession {
    @JvmStatic
    @Volatile
    var pendingChat: SalesIQChat? = null
}
