package channel

import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import chatapi.ChatApiClient
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.utils.LiveChatUtil
import status.CallStatus
import util.FormCache
import util.FormKeys

/**
 * The channel settings the server sent last (kept in the chat preferences, so they survive a
 * restart), and the pre-chat form of each status.
 */
object ChannelProvider {

    @Volatile
    private var channel: Channel? = null

    @Volatile
    private var loaded = false

    /** The channel, or null before the server has sent one. */
    @JvmStatic
    fun getChannel(): Channel? {
        if (!loaded) {
            synchronized(this) {
                if (!loaded) {
                    channel = runCatching {
                        PreferenceAccessors.getString(PreferenceKey.ChannelData)
                            ?.let { ChatApiClient.gson.fromJson(it, Channel::class.java) }
                    }.onFailure { LiveChatUtil.log(it) }.getOrNull()
                    loaded = true
                }
            }
        }
        return channel
    }

    @JvmStatic
    fun currentChannel(): Channel? = getChannel()

    @JvmStatic
    fun setChannel(value: Channel?) {
        synchronized(this) {
            channel = value
            loaded = true
        }
        PreferenceAccessors.putString(PreferenceKey.ChannelData, value?.let { ChatApiClient.gson.toJson(it) }).apply()
    }

    /** The cached pre-chat form of [status], or null when none is cached (or [status] is null). */
    @JvmStatic
    fun getForm(status: CallStatus?): Form? =
        status?.let { FormCache.getInstance().forms?.get(FormKeys.keyOf(it)) }

    /** The departments of the channel; an empty list before the server sent any. */
    @JvmStatic
    fun getDepartments(): List<Channel.Department> = getChannel()?.departments.orEmpty()
}
