/*
 * Shows an attachment's image in the given view. It uses the local file when its path is set and
 * the file exists, otherwise the decoded blur preview. With neither, it clears the view and stops
 * early through the elvis return. Only the view calls switch to the main dispatcher.
 */
package app.chat.dispatch

import android.util.Base64
import androidx.appcompat.widget.AppCompatImageView
import images.ImageSaver
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlurPreviewLoader(
    private val extras: Message.Extras?,
    private val attachment: Message.Attachment,
    private val imageView: AppCompatImageView,
) {
    suspend fun load() {
        val data: Any? = when {
            extras == null || extras.localFilePath == null ||
                !File(extras.localFilePath).exists() -> run {
                val blur = attachment.blurImage
                // The blur string is Base64 text, so ImageSaver.load receives a ByteArray here but
                // a File in the other branch.
                if (blur != null) Base64.decode(blur, Base64.DEFAULT)
                else { withContext(Dispatchers.Main) { imageView.setImageDrawable(null) }; null }
            }
            else -> File(extras.localFilePath)
        } ?: return

        withContext(Dispatchers.Main) {
            ImageSaver.load(imageView, data)
        }
    }
}
