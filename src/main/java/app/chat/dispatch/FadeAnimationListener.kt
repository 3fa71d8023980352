/*
 * Sends animator frames to one of three handlers by kind. Kind 0 fades the holder's K drawable
 * onto an image view. Kinds 1 and 2 forward the animator, with the captured drawable or rect, to
 * AppBarLayout and ExpandCollapseAnimationHelper.
 */
package app.chat.dispatch

import android.animation.ValueAnimator
import android.graphics.Rect
import android.widget.ImageView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.internal.ExpandCollapseAnimationHelper
import com.google.android.material.shape.MaterialShapeDrawable
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder

/** Animator update listener; kind 0 fades in the holder's read-status drawable. */
class FadeAnimationListener(val kind: Int, val holder: Any, val target: Any?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
      when (kind) {
        0 -> { val holder = holder as MessagesBaseViewHolder
            // holder.K is read twice, so alpha and setImageDrawable use whatever K holds at each
            // read. A null K sets no alpha and clears the image.
            val factor = valueAnimator.animatedValue as Float; val imageView = target as ImageView?
            holder.K?.setAlpha((factor * 255).toInt()); imageView?.setImageDrawable(holder.K) }
        // Kind 1 needs an AppBarLayout holder and a MaterialShapeDrawable target; kind 2 needs the
        // helper and a Rect.
        1 -> AppBarLayout.a(holder as AppBarLayout, target as MaterialShapeDrawable, valueAnimator)
        else -> ExpandCollapseAnimationHelper.a(holder as ExpandCollapseAnimationHelper, target as Rect, valueAnimator)
    } }
}
