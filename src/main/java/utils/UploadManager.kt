package utils

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Job
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The running uploads of the chat, by "chatId_uniqueId": the send job of each message with a
 * file, so that a cancel or a new send of the same message finds it. Messages merged into one
 * send share one job. Each file being sent counts its bytes: listeners hear its percent on the
 * main thread, and -1 when its upload ended.
 */
object UploadManager {
    @JvmField
    val uploadJobs: MutableMap<String, Job> = ConcurrentHashMap()

    fun interface Listener {
        /** [percent] of the file of the message [uniqueId] is sent; -1 when its upload ended. */
        fun onUploadProgress(uniqueId: String, percent: Int)
    }

    private val percents = ConcurrentHashMap<String, Int>()
    private val listeners = CopyOnWriteArraySet<Listener>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Percent sent of the file of the message [uniqueId], 0 before its first bytes. */
    @JvmStatic
    fun getProgress(uniqueId: String): Int = percents[uniqueId] ?: 0

    /** [body], the file of the message [uniqueId], counting the bytes written as they go out. */
    @JvmStatic
    fun counting(uniqueId: String, body: RequestBody): RequestBody = object : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var sent = 0L
            val counted = object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    sent += byteCount
                    if (total > 0) report(uniqueId, ((sent * 100) / total).toInt().coerceIn(0, 100))
                }
            }.buffer()
            body.writeTo(counted)
            counted.flush()
        }
    }

    /** The upload of the message [uniqueId]'s file ended, sent or not. */
    @JvmStatic
    fun finish(uniqueId: String) {
        if (percents.remove(uniqueId) != null) notifyProgress(uniqueId, -1)
    }

    private fun report(uniqueId: String, percent: Int) {
        if (percents.put(uniqueId, percent) != percent) notifyProgress(uniqueId, percent)
    }

    private fun notifyProgress(uniqueId: String, percent: Int) {
        mainHandler.post { listeners.forEach { it.onUploadProgress(uniqueId, percent) } }
    }
}
