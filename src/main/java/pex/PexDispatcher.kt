package pex

import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.Hashtable

/**
 * The socket's session bookkeeping beyond the listener's own branches: whether a handshake came
 * before in this process (later ones are reconnects), and the frames of types the listener has
 * no branch for, which are logged with their type and dropped.
 */
class PexDispatcher {

    @Volatile
    @JvmField
    var hadHandshake: Boolean = false

    fun dispatch(mtype: Int, message: Hashtable<*, *>) {
        LiveChatUtil.log("PEX | no handler for mtype=" + mtype + ", keys " + message.keys)
    }
}
