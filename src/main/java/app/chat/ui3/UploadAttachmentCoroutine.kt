/*
 * Builds a suspend lambda that uploads one attachment from the chat fragment when it is invoked.
 * The lambda resolves a File, either the given one or a copy of the stream written to the cache.
 * It then gathers image bounds or media duration, sends the attachment through the fragment's
 * chatViewModel, clears input focus on the main thread and resets the message action state. When
 * neither a file nor a stream is given, the lambda does nothing.
 */
package app.chat.ui3

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import helpers.FileNameHelper as w
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import common.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream

// Stores the picked file in the cache if needed, reads image bounds or media duration, sends the
// attachment message when the chat has its ids and finally resets the message action state.
fun uploadAttachment(
    fileArg: File?,
    timestampArg: Long?,
    fileStreamArg: InputStream?,
    fileNameArg: String?,
    fileSizeArg: Long,
    mimeTypeArg: String?,
    fragmentRef: ChatFragment,
    isVoiceNote: Boolean,
) = suspend {
    val timestamp = timestampArg ?: Clock.now()
    var file: File? = fileArg
    // A given file takes priority; the stream is copied only when fileArg is null, with a name
    // built from fileNameArg and the timestamp.
    if (file == null) {
        val fileStream = fileStreamArg
        if (fileStream != null) {
            val fileName = w.getFileName(fileNameArg, timestamp)
            file = w.writeFileToCacheDirectory(fileStream, fileName)
        }
    }
    val f = file
    if (f != null) {
        var dimension: Message.Attachment.Dimension? = null
        // Bounds are read only for image MIME types up to 51200000 bytes; larger images are sent
        // with a null dimension.
        if (fileSizeArg <= 51200000L && mimeTypeArg != null && mimeTypeArg.startsWith("image")) {
            // Only the bounds are decoded, the bitmap itself is not loaded.
            val bmpOptions = BitmapFactory.Options()
            bmpOptions.inJustDecodeBounds = true
            bmpOptions.inInputShareable = false
            bmpOptions.inPurgeable = true
            bmpOptions.inPreferredConfig = Bitmap.Config.ALPHA_8
            bmpOptions.inDither = true
            BitmapFactory.decodeFile(f.absolutePath, bmpOptions)
            val width = bmpOptions.outWidth
            val height = bmpOptions.outHeight
            dimension = w.getDimensions(width, height)
        }
        var extractFailed = false
        var durationText: String? = null
        // -1 marks an unknown duration and leaves durationText null.
        var duration: Long = -1L
        if (mimeTypeArg != null && (mimeTypeArg.startsWith("video") || mimeTypeArg.startsWith("audio"))) {
            val ctx = fragmentRef.context
            if (ctx != null) {
                val retriever = MediaMetadataRetriever()
                try {
                    val fileUri = Uri.fromFile(f)
                    retriever.setDataSource(ctx, fileUri)
                } catch (t: Throwable) {
                    extractFailed = true
                    LiveChatUtil.log(t)
                }
                val durationStr = retriever.extractMetadata(9)
                retriever.release()
                // A missing or non-numeric value leaves duration at -1. The formatting below
                // treats the value as milliseconds: 125000 gives 125 s, so 2 minutes 5 seconds and
                // the text 02:05. Past 99 minutes the minute part grows, as in 100:00.
                duration = durationStr?.toLongOrNull() ?: -1L
                if (duration != -1L) {
                    val totalSec = duration / 1000
                    val minutes = totalSec / 60
                    val seconds = totalSec % 60
                    val mm = if (minutes < 10) "0$minutes" else minutes.toString()
                    val ss = if (seconds < 10) "0$seconds" else seconds.toString()
                    durationText = "$mm:$ss"
                }
            }
        }
        // The message is sent only when chid, visitorid and rchatid are all set; otherwise focus
        // is still cleared and the action state reset.
        if (fragmentRef.chat?.chid != null && fragmentRef.chat?.visitorid != null && fragmentRef.chat?.rchatid != null) {
            val chatViewModel = fragmentRef.chatViewModel
            val convId = fragmentRef.chat?.convID
            val chatId = fragmentRef.chat?.chid!!
            val visitorId = fragmentRef.chat?.visitorid!!
            val messageType = when {
                mimeTypeArg != null && mimeTypeArg.startsWith("image") -> Message.Type.Image
                // A video whose data source could not be opened falls through to File, since the
                // audio check does not match a video type.
                mimeTypeArg != null && mimeTypeArg.startsWith("video") && !extractFailed -> Message.Type.Video
                mimeTypeArg != null && mimeTypeArg.startsWith("audio") -> Message.Type.Audio
                else -> Message.Type.File
            }
            // Files of 51200000 bytes or more show the file size dialog on the main thread before
            // sending, and the same flag is passed to sendMessage.
            val sizeOk = fileSizeArg >= 51200000L
            val attach = Message.Attachment(
                contentType = mimeTypeArg,
                size = fileSizeArg,
                fileName = fileNameArg,
                dimension = dimension,
            )
            val extras = Message.Extras(
                f.absolutePath,
                f.name,
                fileSizeArg,
                duration,
                durationText,
                if (isVoiceNote) Message.Attachment.AttachmentType.VoiceNote else Message.Attachment.AttachmentType.Attachment,
            )
            if (sizeOk) {
                withContext(Dispatchers.Main) {
                    fragmentRef.showFileSizeDialog(false, null)
                }
            }
            chatViewModel.sendMessage(
                convId, chatId, visitorId, null, messageType,
                timestamp.toString(),
                attach, extras, null, f, sizeOk,
            )
        }
        withContext(Dispatchers.Main) {
            ClearFocusCoroutine(fragmentRef).clearFocus()
        }
        fragmentRef.chatViewModel.resetMessageActionState()
    }
}
