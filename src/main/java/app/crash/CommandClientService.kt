package app.crash

import app.platform.PlatformAdapter
import io.nekohasekai.libbox.CommandClient
import io.nekohasekai.libbox.CommandClientOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CommandClientService(
    private val scope: CoroutineScope,
    private val connectionType: ClientGroup,
    private val handler: ServiceCallbacks,
) {

    private var client: CommandClient? = null
    private val clientHandler = PlatformAdapter(14, this)

    fun start() {
        // Disconnects any previous client before a new one is built.
        stop()
        val options = CommandClientOptions()
        // Command id for each connection type, by declaration order
        options.addCommand(
            when (connectionType.ordinal) {
                0 -> 1
                1 -> 2
                2 -> 0
                3 -> 3
                else -> throw NoWhenBranchMatchedException()
            },
        )
        // 1000 * 1,000,000 = 1,000,000,000, one second in nanoseconds.
        options.setStatusInterval(1000 * 1000000L)
        val client = CommandClient(clientHandler, options)
        scope.launch(Dispatchers.IO) {
            // Up to ten attempts with delays of 150, 200 … 600 ms, about 3.75 s in total.
            for (i in 1..10) {
                delay(100 + ((i * 50).toLong()))
                try {
                    client.connect()
                } catch (_: Exception) {
                    continue
                }
                // If the scope was cancelled while connecting, the new connection is closed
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
            // Reached only when all ten attempts failed.
            runCatching {
                client.disconnect()
            }
        }
    }

    fun stop() {
        client?.let {
            runCatching {
                it.disconnect()
            }
        }
        client = null
    }
}
