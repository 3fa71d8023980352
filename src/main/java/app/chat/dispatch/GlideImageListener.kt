/*
 * Glide listener for one message image. On failure it shows the placeholder resource, and on
 * success it sets the drawable only if the loaded model equals url.
 */
package app.chat.dispatch

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder

class GlideImageListener(
    private val placeholderResId: Int,
    private val holder: MessagesImageViewHolder,
    private val url: String
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        holder.imageView.setImageResource(placeholderResId)
        // Returning true tells Glide the event is handled, so Glide does not update the target
        // itself.
        return true
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // A result for another model is dropped. Because true is still returned, nothing is shown
        // for it.
        if (model == url) holder.imageView.setImageDrawable(resource)
        return true
    }
}
