package helpers

import android.net.Uri
import android.os.Process
import android.webkit.MimeTypeMap
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil

/** What the chat screen reads from the device: picked files' types and the SDK's own log. */
object ChatHelper {
    /** The log tag the SDK writes under (LiveChatUtil.log). */
    private const val LOG_TAG = "SalesIQ"

    /** At most this many of the newest lines are offered when an operator asks for the log. */
    private const val MAX_LOG_LINES = 500

    /**
     * The SDK's log lines of this process, oldest first and at most [MAX_LOG_LINES] of the
     * newest, as the visitor is asked to share them when an operator requests the log. Empty
     * when the system log can't be read.
     */
    @JvmStatic
    fun getPendingMessages(): ArrayList<String> {
        val lines = ArrayList<String>()
        try {
            val process = ProcessBuilder(
                "logcat", "-d", "-v", "time", "--pid=${Process.myPid()}", "-s", LOG_TAG,
            ).redirectErrorStream(true).start()
            process.inputStream.bufferedReader().useLines { all ->
                // logcat marks where each of its buffers begins with a "--------- beginning of" line.
                all.filter { it.isNotBlank() && !it.startsWith("---------") }.forEach { lines.add(it) }
            }
            process.waitFor()
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        }
        return if (lines.size > MAX_LOG_LINES) ArrayList(lines.subList(lines.size - MAX_LOG_LINES, lines.size)) else lines
    }

    /**
     * The MIME type of the picked file [uri]: what its provider states, else the one its
     * extension stands for; null when neither is known.
     */
    @JvmStatic
    fun getFileType(uri: Uri?): String? {
        if (uri == null) return null
        val stated = if (uri.scheme == "content") {
            runCatching { MobilistenInitProvider.requireApplicationContext().contentResolver.getType(uri) }
                .onFailure { LiveChatUtil.log(it) }
                .getOrNull()
        } else {
            null
        }
        if (!stated.isNullOrEmpty()) return stated
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        if (extension.isNullOrEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }
}
