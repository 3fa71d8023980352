package app.config

import core.AppContext

/** How the chat SDK opens a chat from outside the app (a notification's tap). */
object ChatLaunchConfig {

    /**
     * True when the host asked, in the chat preferences, for a tap to open the chat screen itself
     * over the app's launch screen, rather than through the SDK's notification receiver.
     */
    @JvmStatic
    fun shouldOpenChatDirectly(): Boolean = AppContext.getPreferences().getBoolean("open_chat_directly", false)
}
