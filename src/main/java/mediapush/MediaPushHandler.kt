package mediapush

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.util.Hashtable

/**
 * Passes the socket's media (call) pushes to the call screens: a "receivelivechat" broadcast with
 * message "media" and the push's text fields as extras.
 */
class MediaPushHandler {

    fun handle(message: Hashtable<*, *>?) {
        if (message == null) return
        val context = MobilistenInitProvider.application ?: return
        val extras = Bundle()
        for ((key, value) in message) {
            if (key is String && value != null && value !is Map<*, *> && value !is List<*>) {
                extras.putString(key, value.toString())
            }
        }
        val intent = Intent("receivelivechat").putExtras(extras).putExtra("message", "media")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        @Volatile
        var instance: MediaPushHandler? = null
    }
}
