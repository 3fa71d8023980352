package app.chat.dispatch

import android.graphics.drawable.Drawable
import app.ui.ChatViewHolder
import app.util.hide
import app.util.show
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * The chat input's edit/reply preview image: hidden when its image fails to load, shown when it
 * loads (Glide then sets the image itself).
 */
class PreviewImageLoadListener(private val holder: ChatViewHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        holder.editOrReplyAttachmentPreviewImageView.hide()
        return true
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        holder.editOrReplyAttachmentPreviewImageView.show()
        return false
    }
}
