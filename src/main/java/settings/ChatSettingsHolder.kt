package settings

import com.zoho.livechat.android.models.ChatExtrasData
import com.zoho.livechat.android.models.ChatExtrasInfo
import java.util.concurrent.ConcurrentHashMap
import results.ChatResult

/**
 * The chat screen's settings (titles, queue style) and the chats it synced, by id. A chat's
 * extras are read from the chat stored for its id until that id is released.
 */
object ChatSettingsHolder {
    @JvmStatic
    @Volatile
    var title: String? = null

    @JvmStatic
    @Volatile
    var onlineTitle: String? = null

    @JvmStatic
    @Volatile
    var offlineTitle: String? = null

    @JvmStatic
    @Volatile
    var hideSecondaryText: Boolean = false

    @JvmStatic
    @Volatile
    var isQueueCentered: Boolean = false

    @Volatile
    private var queuePositionEnabled: Boolean = true

    private val results = ConcurrentHashMap<String, ChatResult>()

    @JvmStatic
    fun isQueuePositionEnabled(): Boolean = queuePositionEnabled

    @JvmStatic
    fun setQueuePositionEnabled(enabled: Boolean) {
        queuePositionEnabled = enabled
    }

    @JvmStatic
    fun sync(id: String, result: ChatResult) {
        results[id] = result
    }

    @JvmStatic
    fun release(id: String) {
        results.remove(id)
    }

    @JvmStatic
    fun getExtras(id: String?): ChatExtrasData? =
        id?.let { results[it]?.chat?.extras?.data as? ChatExtrasData }

    @JvmStatic
    fun getChatExtras(id: String?): ChatExtrasInfo? =
        id?.let { results[it]?.chat?.extras?.data as? ChatExtrasInfo }
}
