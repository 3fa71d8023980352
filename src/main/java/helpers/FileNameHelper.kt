package helpers

import android.net.Uri
import android.provider.OpenableColumns
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File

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
