package app.chat.ui3

import android.view.View
import android.view.WindowManager
import common.Clock
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class FileRetryClickListener(
    val fileRef: Ref.ObjectRef<File?>,
    val nameCounter: Ref.LongRef,
    val windowManager: WindowManager?,
    val view: View,
    scope: CoroutineScope,
    val fragment: ChatFragment,
    val stream: InputStream?,
    val label: String?,
    val timestamp: Long,
    val sourceId: String?
) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        // Swap the previous counter value inside the cached file name for a fresh one
        var newName = (fileRef.element as File?)?.name?.let { name ->
            nameCounter.element.toString().let { old ->
                Clock.now().also {
                    nameCounter.element = it
                }.toString().let { new ->
                    name.replace(old, new)
                }
            }
        } ?: ""

        fileRef.element?.let { old ->
            File(old.parent, newName).let { new ->
                if (old.renameTo(new)) {
                    fileRef.element = File((fileRef.element as File?)?.parent, newName)
                }
            }
        }
        // The overlay is removed synchronously before the upload runs again.
        windowManager?.removeViewImmediate(view)
        // Exceptions from the upload are logged and not rethrown, so the click handler never throws them.
        kotlin.runCatching {
            ChatFragment.uploadAttachment(
                fragment,
                stream,
                fileRef.element as File,
                label,
                timestamp,
                sourceId,
                nameCounter.element,
                0
            )
        }.exceptionOrNull()?.let { throwable ->
            LiveChatUtil.log(throwable)
        }
    }
}
