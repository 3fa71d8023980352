package pex

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.Hashtable

/**
 * Tells the chat screens what the socket's state and its status frames mean for them, as
 * "receivelivechat" broadcasts: the socket came up ("wmsconnect" after a reconnect, so the open
 * chat takes what it missed; "wms_status_change" otherwise), went down, the visitor's chat list
 * changed, or the portal's availability changed ("appstatus").
 */
object SocketStatus {

    /** The socket's session is up; [reconnected] when an earlier session of this process went down. */
    @JvmStatic
    fun setOnline(reconnected: Boolean) {
        broadcast(Intent("receivelivechat").putExtra("message", if (reconnected) "wmsconnect" else "wms_status_change"))
    }

    /** The socket went down (dropped, or the server ended the session). */
    @JvmStatic
    fun setOffline() {
        broadcast(Intent("receivelivechat").putExtra("message", "wms_status_change"))
    }

    /** mtype 12: one of the visitor's chats changed on the server ("chid"): lists and queue banners are redrawn. */
    @JvmStatic
    fun chatListChanged(message: Hashtable<*, *>?) {
        val intent = Intent("receivelivechat").putExtra("message", "refreshchatlist")
        LiveChatUtil.getString(message?.get("chid"))?.let { intent.putExtra("chid", LiveChatUtil.getChatid(it)) }
        broadcast(intent)
    }

    /** mtype 20: operators went online or offline; the chat screen reads the portal's status again. */
    @JvmStatic
    fun portalStatusChanged(message: Hashtable<*, *>?) {
        LiveChatUtil.log("PEX | portal status: " + message?.get("status"))
        broadcast(Intent("receivelivechat").putExtra("message", "appstatus"))
    }

    private fun broadcast(intent: Intent) {
        val context = MobilistenInitProvider.application ?: return
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
