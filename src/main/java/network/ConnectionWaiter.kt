package network

import kotlinx.coroutines.delay
import pex.PexSession
import socket.SocketClient

/** Opens the chat socket when a send finds it closed, and waits a little for it. */
object ConnectionWaiter {
    private const val STEP_MS = 200L
    private const val TIMEOUT_MS = 10_000L

    /** True once the socket is open, false when it stays closed for [timeoutMs]. */
    @JvmStatic
    suspend fun awaitConnection(timeoutMs: Long = TIMEOUT_MS): Boolean {
        if (!PexSession.isConnected()) SocketClient.connect()
        var waited = 0L
        while (!PexSession.isConnected()) {
            if (waited >= timeoutMs) return false
            delay(STEP_MS)
            waited += STEP_MS
        }
        return true
    }
}
