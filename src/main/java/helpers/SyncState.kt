package helpers

import chatapi.ChatApiClient
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.Date
import okhttp3.Request

/**
 * The chat server's clock against this device's: [sync] reads the server's time from the Date
 * header of a request to it and keeps the difference, so times the server gave can be compared
 * with local ones.
 */
object SyncState {

    @Volatile
    private var offsetMillis: Long? = null

    @JvmStatic
    fun isSynced(): Boolean = offsetMillis != null

    /** Server time minus device time, in milliseconds; 0 until synced. */
    @JvmStatic
    fun serverOffsetMillis(): Long = offsetMillis ?: 0L

    /** Reads the server's clock on a thread of its own. */
    @JvmStatic
    fun sync() {
        Thread({
            try {
                val request = Request.Builder().url(ChatApiClient.baseUrl()).head().build()
                ChatApiClient.okHttpClient().newCall(request).execute().use { response ->
                    val serverTime: Date? = response.headers.getDate("Date")
                    if (serverTime != null) offsetMillis = serverTime.time - System.currentTimeMillis()
                }
            } catch (e: Exception) {
                LiveChatUtil.log(e)
            }
        }, "clock-sync").start()
    }
}
