package pex

import chatapi.ChatApiClient
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.Hashtable
import java.util.Timer
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import pexsdk.PexListener

/**
 * The chat socket: a WebSocket to `{ServerUrl}/{screen name}/pex?visitor_id=…` on which the chat
 * server pushes JSON frames `{"mtype": n, "msg": {…}}`. The frames go to the [PexListener] given to
 * [connect] as tables. The listener keeps the state below up to date (handshake ids, reconnects).
 */
object PexSession {

    @JvmStatic
    @Volatile
    var connectionState: ConnectionState = ConnectionState.DISCONNECTED

    @JvmStatic
    @Volatile
    var isReconnect: Boolean = false

    /** Set by a disconnect the server or the app asked for: no reconnect follows. */
    @JvmStatic
    @Volatile
    var isForceDisconnect: Boolean = false

    @JvmStatic
    @Volatile
    var reconnectTimer: Timer? = null

    /** Which of [retryDelays] the next reconnect waits. */
    @JvmStatic
    @Volatile
    var retryIndex: Int = 0

    /** Reconnect back-off, in milliseconds. */
    @JvmField
    val retryDelays: Array<Long> = arrayOf(2_000L, 5_000L, 10_000L, 30_000L, 60_000L)

    /** The session ids of the last handshake. */
    @JvmStatic
    @Volatile
    var sid: String? = null

    @JvmStatic
    @Volatile
    var xa: String? = null

    /** Handshake bookkeeping and the frames the listener has no branch for. */
    @JvmField
    val dispatcher = PexDispatcher()

    @Volatile
    private var socket: WebSocket? = null

    @Volatile
    private var open = false

    @Volatile
    private var hold = false

    /** The socket is held: it stays closed until [release]. */
    @JvmStatic
    fun isHold(): Boolean = hold

    @JvmStatic
    fun isConnected(): Boolean = open

    /** Opens the socket unless it is open or opening. */
    @JvmStatic
    fun connect(listener: PexListener) {
        if (hold) return
        synchronized(this) {
            if (socket != null && connectionState != ConnectionState.DISCONNECTED && connectionState != ConnectionState.RECONNECT) return
            isForceDisconnect = false
            connectionState = ConnectionState.CONNECTING
            val url = try {
                (ChatApiClient.baseUrl() + ChatApiClient.screenName() + "/pex").toHttpUrl().newBuilder()
                    .addQueryParameter("visitor_id", LiveChatUtil.getAnnonID())
                    .apply { sid?.let { addQueryParameter("sid", it) } }
                    .build()
            } catch (e: Exception) {
                LiveChatUtil.log(e)
                connectionState = ConnectionState.DISCONNECTED
                return
            }
            socket = ChatApiClient.okHttpClient().newWebSocket(Request.Builder().url(url).build(), Listener(listener))
        }
    }

    /** Closes the socket; no reconnect follows. */
    @JvmStatic
    fun disconnect() {
        synchronized(this) {
            isForceDisconnect = true
            reconnectTimer?.cancel()
            reconnectTimer = null
            socket?.close(1000, "closed by the app")
            socket = null
            open = false
            connectionState = ConnectionState.DISCONNECTED
        }
    }

    /** Keeps the socket closed (the app went to the background…) until [release]. */
    @JvmStatic
    fun holdSession() {
        hold = true
        disconnect()
    }

    @JvmStatic
    fun release(listener: PexListener) {
        hold = false
        connect(listener)
    }

    /** Sends a frame to the server; false when the socket is not open. */
    @JvmStatic
    fun send(mtype: Int, msg: Map<String, Any?>): Boolean {
        val current = socket ?: return false
        return current.send(ChatApiClient.gson.toJson(mapOf("mtype" to mtype, "msg" to msg)))
    }

    private class Listener(private val listener: PexListener) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            open = true
            listener.onConnected()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                val table = toTable(JsonParser.parseString(text)) as? Hashtable<*, *> ?: return
                listener.onMessage(table)
            } catch (e: Exception) {
                LiveChatUtil.log(e)
            }
        }

        /** The server closes: the close is answered, then [onClosed] follows. */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = closed(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            LiveChatUtil.log(t)
            closed(webSocket)
        }

        private fun closed(webSocket: WebSocket) {
            synchronized(PexSession) {
                if (socket !== webSocket) return
                socket = null
                open = false
            }
            listener.onDisconnected()
        }
    }

    /** JSON as tables: objects become Hashtables (null values dropped), arrays lists, numbers and flags their text. */
    private fun toTable(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.isJsonObject -> Hashtable<String, Any>().also { table ->
            for ((key, value) in element.asJsonObject.entrySet()) toTable(value)?.let { table[key] = it }
        }
        element.isJsonArray -> element.asJsonArray.mapNotNull { toTable(it) }
        else -> element.asString
    }
}
