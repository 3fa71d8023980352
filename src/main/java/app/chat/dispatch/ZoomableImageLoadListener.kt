package app.chat.dispatch

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zoho.livechat.android.ui.customviews.ZoomableImageView

/**
 * The attachment preview's zoomable image: cleared when its image fails to load; a loaded image
 * is left for Glide to set.
 */
class ZoomableImageLoadListener(private val target: ZoomableImageView) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        val imageView = this.target
        imageView.setImageDrawable(null)
        return true
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean = false
}
