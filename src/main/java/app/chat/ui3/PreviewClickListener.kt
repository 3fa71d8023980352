package app.chat.ui3

import android.view.View
import android.view.WindowManager
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A tap on the attachment preview sends what it shows: the preview leaves the window and the
 * cached file (or, when caching failed, the picked stream) is uploaded under the preview's
 * timestamp.
 */
class PreviewClickListener(
    private val fileRef: Ref.ObjectRef<File?>,
    private val timestamp: Ref.LongRef,
    private val windowManager: WindowManager?,
    private val previewView: View,
    private val scope: CoroutineScope,
    private val fragment: ChatFragment,
    private val inputStream: InputStream?,
    private val mimeType: String?,
    private val fileSize: Long,
    private val name: String?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Removed first, so a second tap cannot send the same file again.
        if (previewView.isAttachedToWindow) windowManager?.removeView(previewView)
        scope.launch(Dispatchers.IO) {
            uploadAttachment(
                fileRef.element,
                timestamp.element,
                inputStream,
                name,
                fileSize,
                mimeType,
                fragment,
                false
            )()
        }
    }
}
