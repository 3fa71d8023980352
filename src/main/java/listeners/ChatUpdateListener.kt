package listeners

/**
 * Told when the queue countdown of the open chat runs out.
 */
interface ChatUpdateListener {
    fun onCountdownFinished()
}
