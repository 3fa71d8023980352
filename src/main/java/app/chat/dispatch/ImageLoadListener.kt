/*
 * Reacts to the end of an image load for one of four owners, chosen by kind. b receives the
 * failure and its error, and h receives the loaded drawable. kind and target are fixed at
 * construction, and together they decide every branch in both callbacks. The boolean that each
 * branch returns goes back to whoever invoked the listener.
 */
package app.chat.dispatch

import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import androidx.core.app.ActivityCompat
import com.zoho.livechat.android.modules.messages.ui.activities.MobilistenImageViewerActivity
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder
import com.zoho.livechat.android.ui.fragments.ArticleFragment
import core.AppContext
import app.dispatch.DispatchRunnable
import app.ui.ChatViewHolder
import app.util.ViewBackgrounds

/**
 * Image request listener shared by several screens; [kind] selects the target and how it reacts.
 */
class ImageLoadListener(newKind: Int, newTarget: Any) : o0.f<Drawable> {

    /**
     * kind must match the runtime type of target. 0 is MessagesImageViewHolder, 1 ArticleFragment,
     * 2 MobilistenImageViewerActivity, and any other value ChatViewHolder (the attachment preview's
     * ZoomableImageView has its own ZoomableImageLoadListener). A
     * mismatch throws ClassCastException in either callback.
     */
    private val kind: Int = newKind
    /**
     * Held as Any and cast on each call, so that cast is the only type check.
     */
    private val target: Any = newTarget

    /**
     * On failure, kind 0 clears the holder's image and kind 2 hides the viewer's image view. Other
     * kinds hide the chat holder's image through ViewBackgrounds. Kind 1 does nothing and returns
     * false.
     */
    override fun b(e: Z.z_2?, model: Any?, target: p0.c_2<Drawable>): Boolean {
        when (kind) {
            0 -> {
                val holder = this.target as MessagesImageViewHolder
                holder.imageView.setImageDrawable(null)
                return true
            }
            1 -> return false
            2 -> {
                val viewer = this.target as MobilistenImageViewerActivity
                viewer.binding.b.setVisibility(View.GONE)
                return true
            }
            else -> {
                val holder = this.target as ChatViewHolder
                ViewBackgrounds.hide(holder.imageView)
                return true
            }
        }
    }

    override fun h(resource: Drawable, model: Any, dataSource: X.a_2): Boolean {
        when (kind) {
            0 -> return false
            1 -> {
                // The drawable gets a right inset of 8 dp, converted by AppContext.dpToPx. It is
                // then passed to the fragment on its activity's UI thread through DispatchRunnable
                // kind 2.
                var image = resource as Drawable?
                image = InsetDrawable(image, 0, 0, AppContext.dpToPx(8.0f), 0)
                val articleFragment = this.target as ArticleFragment
                articleFragment.requireActivity()
                    .runOnUiThread(DispatchRunnable(2, articleFragment, image))
                return false
            }
            2 -> {
                val image = resource as Drawable?
                val viewer = this.target as MobilistenImageViewerActivity
                viewer.binding.b.setImageDrawable(image)
                // viewer.k marks that the postponed enter transition has been started, so later
                // loads into the same viewer do not start it again.
                if (!viewer.k) {
                    ActivityCompat.startPostponedEnterTransition(viewer)
                    viewer.k = true
                }
                return true
            }
            else -> {
                val holder = this.target as ChatViewHolder
                ViewBackgrounds.show(holder.imageView)
                return false
            }
        }
    }
}
