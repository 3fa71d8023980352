/*
 * Keeps one connection to the core's command server for a single kind of data, chosen by
 * connectionType, and passes everything it delivers on to a ServiceCallbacks. start first calls
 * stop, then retries connect in the background on the IO dispatcher with growing pauses. It stores
 * the client only once a connection succeeds and the attempt was not cancelled. stop cancels any
 * pending attempt and disconnects the stored client, so start and stop can be called repeatedly
 * and in either order.
 */
package app.crash

import io.nekohasekai.libbox.CommandClient
import io.nekohasekai.libbox.CommandClientHandler
import io.nekohasekai.libbox.CommandClientOptions
import io.nekohasekai.libbox.ConnectionEvents
import io.nekohasekai.libbox.LogIterator
import io.nekohasekai.libbox.OutboundGroup
import io.nekohasekai.libbox.OutboundGroupIterator
import io.nekohasekai.libbox.StatusMessage
import io.nekohasekai.libbox.StringIterator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CommandClientService(
    private val scope: CoroutineScope,
    private val connectionType: ClientGroup,
    private val handler: ServiceCallbacks,
) {

    /**
     * Set only by a successful attempt in start, so it is null while a connection is still pending
     * or after all attempts failed.
     */
    private var client: CommandClient? = null
    private var connecting: Job? = null
    /**
     * One forwarder is made per service and reused by every client that start builds.
     */
    private val clientHandler = Forwarder(handler)

    fun start() {
        // Disconnects any previous client, or ends its connection attempt, before a new one is built.
        stop()
        val options = CommandClientOptions()
        // Command id for each connection type, by declaration order
        options.addCommand(
            when (connectionType.ordinal) {
                // An ordinal above 3 throws NoWhenBranchMatchedException, so start fails before
                // any connection is tried.
                0 -> 1
                1 -> 2
                2 -> 0
                3 -> 3
                else -> throw NoWhenBranchMatchedException()
            },
        )
        options.setStatusInterval(1000 * 1000000L)
        val client = CommandClient(clientHandler, options)
        connecting = scope.launch(Dispatchers.IO) {
            // Ten attempts with pauses of 150, 200, and so on up to 600 ms, about 3.75 s of
            // waiting in all; a failed connect just moves on to the next attempt. Because delay is
            // cancellable, stop during a pause ends the loop without another try.
            for (i in 1..10) {
                delay(100 + ((i * 50).toLong()))
                try {
                    client.connect()
                } catch (_: Exception) {
                    continue
                }
                // If the scope or stop cancelled the attempt while connecting, the new connection is closed
                // instead of being kept.
                if (!isActive) {
                    runCatching {
                        client.disconnect()
                    }
                    return@launch
                }
                this@CommandClientService.client = client
                return@launch
            }
            // Reached only when all ten attempts threw; disconnect errors are ignored.
            runCatching {
                client.disconnect()
            }
        }
    }

    fun stop() {
        // Cancelling lets a pending attempt see that it is no longer active and close its own
        // client instead of storing it.
        connecting?.cancel()
        connecting = null
        // Disconnect errors are swallowed so that stop always clears the field.
        client?.let {
            runCatching {
                it.disconnect()
            }
        }
        client = null
    }

    /** Passes what the core's client delivers on to [ServiceCallbacks], the iterators drained to lists. */
    private class Forwarder(private val handler: ServiceCallbacks) : CommandClientHandler {
        override fun connected() = handler.onConnected()

        /**
         * The disconnect message is dropped; the callback gets no reason.
         */
        override fun disconnected(message: String?) = handler.onDisconnected()

        override fun clearLogs() = handler.clearLogs()

        override fun writeLogs(messageList: LogIterator?) {
            // A null iterator is ignored, with no callback at all.
            if (messageList == null) return
            val lines = ArrayList<String>()
            while (messageList.hasNext()) lines.add(messageList.next().message)
            handler.appendLogs(lines)
        }

        override fun writeStatus(message: StatusMessage) = handler.updateStatus(message)

        override fun writeGroups(message: OutboundGroupIterator?) {
            if (message == null) return
            val groups = ArrayList<OutboundGroup>()
            while (message.hasNext()) groups.add(message.next())
            handler.updateGroups(groups)
        }

        override fun initializeRendaLin(modeList: StringIterator, currentMode: String) {
            val modes = ArrayList<String>()
            while (modeList.hasNext()) modes.add(modeList.next())
            // The argument order changes here: the current mode comes first, then the list of
            // modes.
            handler.initializeRendaLin(currentMode, modes)
        }

        override fun updateRendaLin(newMode: String) = handler.updateRendaLin(newMode)

        override fun writeConnectionEvents(events: ConnectionEvents?) {
            if (events != null) handler.writeConnectionEvents(events)
        }

        // The log screen shows every line it gets, so the level is not kept.
        override fun setDefaultLogLevel(level: Int) = Unit
    }
}
