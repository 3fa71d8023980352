package pex

import java.util.TimerTask
import pexsdk.PexListener

/**
 * Run by the reconnect timer: moves to the next back-off delay and connects again. The attempt
 * counts as the outage's pending reconnect no more, so if it fails the listener schedules the next.
 */
class ReconnectTask(private val attempt: Int, private val listener: PexListener) : TimerTask() {
    override fun run() {
        if (PexSession.isForceDisconnect) return
        PexSession.retryIndex = minOf(PexSession.retryIndex + 1, PexSession.retryDelays.size - 1)
        PexSession.isReconnect = false
        PexSession.connect(listener)
    }
}
