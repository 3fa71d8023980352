package helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File
import java.io.InputStream

/** Names of the files the chat keeps on this device, and the folders it keeps them in. */
object FileNameHelper {
    /**
     * The local name of a file called [name] that belongs to the message [id]: the name without
     * any folder part, with the id put before its extension so two files of one name don't meet
     * ("report.pdf", 42 → "report_42.pdf"). An id of 0 or less leaves the name as it is.
     */
    @JvmStatic
    fun getFileName(name: String?, id: Long): String {
        val base = name?.substringAfterLast('/')?.substringAfterLast('\\')?.trim().orEmpty()
            .ifEmpty { "file" }
        if (id <= 0) return base
        val dot = base.lastIndexOf('.')
        return if (dot > 0) "${base.substring(0, dot)}_$id${base.substring(dot)}" else "${base}_$id"
    }

    /**
     * The name [uri]'s file goes by: the display name its provider gives, else the last part of
     * its path; "file" when neither is known.
     */
    @JvmStatic
    fun getFileNameFromUri(uri: Uri?): String {
        if (uri == null) return "file"
        if (uri.scheme == "content") {
            val resolver = MobilistenInitProvider.requireApplicationContext().contentResolver
            val shown = runCatching {
                resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
                }
            }.getOrNull()
            if (!shown.isNullOrBlank()) return shown
        }
        return uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "file"
    }

    /** An image's size as an attachment states it; null when either side is unknown. */
    @JvmStatic
    fun getDimensions(width: Int, height: Int): Message.Attachment.Dimension? =
        if (width > 0 && height > 0) Message.Attachment.Dimension(width, height) else null

    /**
     * Copies [stream] into the chat's cache folder as [fileName] and closes the stream; the file
     * replaces any earlier one of that name. Null when the copy fails (the partial file is removed).
     */
    @JvmStatic
    fun writeFileToCacheDirectory(stream: InputStream?, fileName: String): File? {
        if (stream == null) return null
        val file = cacheFile(fileName)
        return runCatching {
            stream.use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        }.getOrElse {
            file.delete()
            null
        }
    }

    /**
     * The copy of [source] that is sent, kept in the cache folder as [fileName]. A picture whose
     * longer side exceeds [MAX_IMAGE_SIDE] pixels is scaled down to it (kept as JPEG, or PNG when
     * the picture is a PNG); any other file is copied as it is. Null when there is no source or the
     * copy fails.
     */
    @JvmStatic
    fun checkImageDimension(source: File?, fileName: String): File? {
        if (source == null || !source.exists()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.absolutePath, bounds)
        val longerSide = maxOf(bounds.outWidth, bounds.outHeight)
        if (longerSide <= MAX_IMAGE_SIDE) return writeFileToCacheDirectory(source.inputStream(), fileName)
        var sampleSize = 1
        while (longerSide / (sampleSize * 2) >= MAX_IMAGE_SIDE) sampleSize *= 2
        val sampled = BitmapFactory.decodeFile(source.absolutePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return writeFileToCacheDirectory(source.inputStream(), fileName)
        val scale = MAX_IMAGE_SIDE.toFloat() / maxOf(sampled.width, sampled.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(sampled, (sampled.width * scale).toInt(), (sampled.height * scale).toInt(), true)
        } else {
            sampled
        }
        val format = if (bounds.outMimeType == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val file = cacheFile(fileName)
        return runCatching {
            file.outputStream().use { scaled.compress(format, IMAGE_QUALITY, it) }
            file
        }.getOrElse {
            file.delete()
            null
        }
    }

    private fun cacheFile(fileName: String): File {
        val folder = File(MobilistenInitProvider.requireApplicationContext().cacheDir, CACHE_FOLDER)
        if (!folder.exists()) folder.mkdirs()
        return File(folder, getFileName(fileName, 0))
    }

    private const val CACHE_FOLDER = "salesiq_attachments"
    private const val MAX_IMAGE_SIDE = 1920
    private const val IMAGE_QUALITY = 90

    /** The chat's folders in the app's own storage. */
    @JvmField
    val fileCache = FileCache

    object FileCache {
        /** Where voice notes are recorded; made when missing. */
        fun getAudioDirectory(): File = folder(AUDIO_FOLDER)

        private fun folder(name: String): File =
            File(MobilistenInitProvider.requireApplicationContext().filesDir, name).apply { mkdirs() }

        private const val AUDIO_FOLDER = "salesiq/voice_notes"
    }
}
