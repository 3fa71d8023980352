package listeners

/**
 * Listener of the chat's remaining-time countdown: a tick carries the seconds left, and finish
 * comes once the time is over.
 */
interface ChatStateListener {
    fun onTick(time: Int)

    fun onFinish()
}
