package listeners

/**
 * Told when the chat's connection is being set up again, so the screen can show that it is
 * connecting and keep the queue start time.
 */
interface ChatActionListener {
    fun onConnecting()
}
