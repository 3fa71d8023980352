/*
 * Re-reads the attachment's size from its URI, then launches ImagePreviewCoroutine in the
 * fragment's lifecycleScope with the name, type, stream and size.
 */
package app.chat.ui3

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import app.util.BooleanBoxer
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FileUploadJob(
    private val fragment: ChatFragment,
    private val fileName: String?,
    private val fileType: String?,
    private val inputStream: InputStream?,
    private val uri: Uri?,
) {

    suspend operator fun CoroutineScope.invoke() {
        val fileSize = BooleanBoxer.orZero(uri?.let { fragment.getFileSize(it) })
        // launch returns at once, so invoke() finishes before the preview runs.
        fragment.lifecycleScope.launch {
            ImagePreviewCoroutine(fragment, fileType, inputStream, fileName, fileSize).invoke(this)
        }
    }
}
