/*
 * Handles a file picked through an activity result: it reads the content URI's MIME type, file
 * name and size, then either passes an opened stream to FileUploadJob or shows the file-size
 * dialog. Both hand-offs switch to Dispatchers.Main. Any Throwable along the way is logged and the
 * job ends quietly.
 */
package app.chat.ui3

import androidx.activity.result.ActivityResult
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import app.util.BooleanBoxer
import helpers.FileNameHelper
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttachmentResultJob(
    private val result: ActivityResult?,
    private val fragment: ChatFragment
) {

    suspend operator fun CoroutineScope.invoke() {
        val uri = result?.data?.data
        // fileType is null when the result carried no URI or the fragment has no context.
        val fileType = uri?.let { fragment.context?.contentResolver?.getType(it) }
        val fileName = FileNameHelper.getFileNameFromUri(uri)
        var inputStream: InputStream? = null
        try {
            val fileSize = BooleanBoxer.orZero(uri?.let { fragment.getFileSize(it) })
            // Size limit in bytes for attachments
            if (fileSize < 51200000L) {
                // The stream is opened here and passed on to FileUploadJob; nothing in this job
                // closes it.
                inputStream = fragment.openInputStream(uri)
                withContext(Dispatchers.Main) { FileUploadJob(fragment, fileName, fileType, inputStream, uri).run { this@withContext.invoke() } }
                return
            }
            // Files at or over the limit get the file-size dialog, which offers to pick another.
            withContext(Dispatchers.Main) { fragment.showFileSizeDialog(false, ChatDialogClickListener(4, fragment)) }
            return
        } catch (e: Throwable) {
            LiveChatUtil.log(e)
            return
        }
    }
}
