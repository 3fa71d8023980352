package appinfo

import chatapi.ChatApiClient
import core.AppContext

/** What the chat needs to know of the app's running state. */
object AppInfo {
    /** True when the device has a network that reaches the internet. */
    @JvmStatic
    fun isConnected(): Boolean = AppContext.isConnected()

    /** The portal the chat belongs to: the chat server's screen name, or null before the SDK is set up. */
    @JvmStatic
    fun getScopeId(): String? = runCatching { ChatApiClient.screenName() }.getOrNull()?.takeIf { it.isNotEmpty() }
}
