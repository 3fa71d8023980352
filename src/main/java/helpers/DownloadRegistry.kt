package helpers

import android.os.Handler
import android.os.Looper
import chatapi.ChatApiClient
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import messagesdata.MessagesRepository
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The attachments of chat messages being downloaded, by message id. A download writes the file
 * into the app's download folder and, once whole, records it in the message's extras (local path,
 * name and size), so the message's row opens the local copy from then on. Listeners hear each
 * download's progress in percent on the main thread, and -1 when it ended.
 */
class DownloadRegistry private constructor() {

    /** Ids of the messages whose attachment is downloading now. */
    @JvmField
    val ids: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    private val calls = ConcurrentHashMap<String, Call>()
    private val percents = ConcurrentHashMap<String, Int>()
    private val listeners = CopyOnWriteArraySet<Listener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun interface Listener {
        /** [percent] of [messageId]'s download is done; -1 when the download ended. */
        fun onDownloadProgress(messageId: String, percent: Int)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun isDownloading(messageId: String?): Boolean = messageId != null && ids.contains(messageId)

    /** Percent done of [messageId]'s download, 0 before its first bytes. */
    fun getProgress(messageId: String?): Int = messageId?.let { percents[it] } ?: 0

    /**
     * Downloads the attachment at [urlBuilder]'s address of message [messageId] of chat [chatId]
     * into a file named [fileName]; [size] (bytes, when known) stands in for a missing length.
     * A message already downloading is left alone.
     */
    fun enqueue(chatId: String?, messageId: String?, urlBuilder: HttpUrl.Builder, fileName: String, size: Long?) {
        if (messageId == null || !ids.add(messageId)) return
        percents[messageId] = 0
        val call = ChatApiClient.okHttpClient().newCall(Request.Builder().url(urlBuilder.build()).get().build())
        calls[messageId] = call
        notifyProgress(messageId, 0)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LiveChatUtil.log(e)
                finish(messageId)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use { save(chatId, messageId, it, fileName, size) }
                } catch (e: IOException) {
                    LiveChatUtil.log(e)
                    File(downloadFolder(), "$fileName.part").delete()
                } finally {
                    finish(messageId)
                }
            }
        })
    }

    /** Stops [messageId]'s download; what was written of it is dropped. */
    fun cancel(messageId: String?) {
        val call = messageId?.let { calls[it] } ?: return
        call.cancel()
    }

    private fun save(chatId: String?, messageId: String, response: Response, fileName: String, size: Long?) {
        val body = response.body
        if (!response.isSuccessful || body == null) throw IOException("Download failed: HTTP ${response.code}")
        val folder = downloadFolder()
        val target = File(folder, fileName)
        val partial = File(folder, "$fileName.part")
        val total = body.contentLength().takeIf { it > 0 } ?: size ?: -1L
        var written = 0L
        var shown = 0
        body.byteStream().use { input ->
            partial.outputStream().use { output ->
                val buffer = ByteArray(BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    written += read
                    if (total > 0) {
                        val percent = ((written * 100) / total).toInt().coerceIn(0, 100)
                        if (percent != shown) {
                            shown = percent
                            percents[messageId] = percent
                            notifyProgress(messageId, percent)
                        }
                    }
                }
            }
        }
        if (target.exists()) target.delete()
        if (!partial.renameTo(target)) {
            partial.delete()
            throw IOException("Cannot keep $fileName")
        }
        val store = MessagesRepository.getInstance().getLocalDataSource()
        val message = store.getMessages(chatId, null).firstOrNull { it.id == messageId }
        if (message != null) {
            val extras = (message.extras ?: Message.Extras()).copy(
                localFilePath = target.absolutePath,
                localFileName = message.attachment?.fileName ?: fileName,
                localFileSize = target.length(),
            )
            store.updateExtras(message.uniqueID, extras)
        }
    }

    private fun finish(messageId: String) {
        calls.remove(messageId)
        percents.remove(messageId)
        ids.remove(messageId)
        notifyProgress(messageId, -1)
    }

    private fun notifyProgress(messageId: String, percent: Int) {
        mainHandler.post { listeners.forEach { it.onDownloadProgress(messageId, percent) } }
    }

    companion object {
        private const val BUFFER_SIZE = 8 * 1024

        /** The folder, in the app's own storage, that downloaded attachments go to. */
        const val FOLDER = "siq_downloads"

        @Volatile
        private var instance: DownloadRegistry? = null

        @JvmStatic
        fun getInstance(): DownloadRegistry =
            instance ?: synchronized(this) { instance ?: DownloadRegistry().also { instance = it } }

        @JvmStatic
        fun downloadFolder(): File =
            File(MobilistenInitProvider.requireApplicationContext().filesDir, FOLDER).apply { mkdirs() }
    }
}
