package app.util

/** Switches for debug builds of the chat: extra logging and the screenshot restriction. */
object DebugFlags {
    @JvmStatic
    @Volatile
    var enabled: Boolean = false

    @JvmStatic
    @Volatile
    var screenshotRestricted: Boolean = false
}
