package socket

import com.zoho.livechat.android.utils.LiveChatUtil
import pex.PexSession
import pexsdk.PexListener

/**
 * Opens the chat socket for the screens that need it live. The socket's frames go to the
 * [PexListener] the push module registers; until one is registered the open chat hears its
 * messages through the chat view model's long poll, and nothing is opened.
 */
object SocketClient {

    @Volatile
    private var listener: PexListener? = null

    /** Sets the handler of the socket's frames (the push module does at its start). */
    @JvmStatic
    fun register(handler: PexListener) {
        listener = handler
    }

    /** Opens the socket unless it is open, held, or no handler is registered. */
    @JvmStatic
    fun connect() {
        val handler = listener
        if (handler == null) {
            LiveChatUtil.log("Chat socket not opened: no frame handler registered, the long poll serves the chat")
            return
        }
        PexSession.connect(handler)
    }
}
