/*
 * Streams a file as an OkHttp request body while reporting upload progress for a message id.
 * writeTo copies the file to the sink in 8 KB chunks, reports a percentage only when it changes,
 * and reports 100 at the end.
 */
package app.upload

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream

internal class ProgressRequestBody(
    private val file: File,
    private val messageId: String,
    private val contentType: String,
    private val progressListener: ((messageId: String, progress: Int) -> Unit)?
) : RequestBody() {

    /**
     * Last percentage reported; starting at -1 makes the first chunk's 0 get reported.
     */
    private var lastProgress = -1

    override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        var progress = 0.0
        val messageId = messageId
        val progressListener = progressListener
        file.run {
            val totalLength = length()
            val buffer = ByteArray(8192)
            val inputStream = FileInputStream(this)
            val result = Result.runCatching {
                var read: Int
                while (inputStream.read(buffer).also { num ->
                        read = num
                    } != -1) {
                    // The percentage is taken before this chunk is added, so it lags one chunk: a
                    // 16384-byte file reports 0, then 50.
                    val lastProgress = (progress / totalLength.toDouble() * 100).toInt()
                    progress += read
                    if (lastProgress != this@ProgressRequestBody.lastProgress) {
                        progressListener?.invoke(messageId, lastProgress)
                    }
                    this@ProgressRequestBody.lastProgress = lastProgress
                    sink.write(buffer, 0, read)
                }
            }
            // The stream is closed before any read or write failure is rethrown.
            inputStream.close()
            result.getOrThrow()
            // Finished reading, so 100% done.
            progressListener?.invoke(messageId, 100)
        }
    }
}
