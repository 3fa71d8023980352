package helpers

/** Chat-wide switches the chat screen reads. */
object ChatFlags {
    /** Set while the chat runs without the chat server; typing status then skips the chat state check. */
    @JvmStatic
    @Volatile
    var isOfflineMode: Boolean = false
}
