package appinfo

/**
 * The chat server's clock, as seen from here: the device's clock corrected by the difference the
 * last message from the server showed.
 */
object ServerTime {
    @Volatile
    private var offset: Long = 0L

    /** Learns the difference to the server's clock from a time the server just gave. */
    @JvmStatic
    fun update(serverTime: Long) {
        if (serverTime > 0L) offset = serverTime - System.currentTimeMillis()
    }

    @JvmStatic
    fun getCurrentTime(): Long = System.currentTimeMillis() + offset
}
