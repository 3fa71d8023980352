/*
 * Runs a read-status animation in two steps. A non-zero kind, when its animation ends, starts a
 * 250 ms fade from 0.15 to 1 and stores it in holder.J_2. A kind-0 instance catches that fade's
 * end, sets G's drawable to full alpha, marks the view read and clears I, J_2 and K.
 */
package app.chat.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder

/** Read-status animator listener. */
class ReadStatusAnimatorListener(val holder: MessagesBaseViewHolder, val view: ImageView?, val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
      when (kind) {
        // After K is cleared, a late fade frame would set no alpha and clear the image.
        0 -> { (holder.G.value as Drawable).alpha = 255; view?.contentDescription = "Message read"; holder.I = null; holder.J_2 = null; holder.K = null }
        else -> { holder.J_2 = ValueAnimator.ofFloat(0.15f, 1.0f); holder.J_2?.duration = 250L; holder.J_2?.addUpdateListener(FadeAnimationListener(0, holder, view))
            // The chained kind-0 listener does the cleanup only after the fade ends.
            holder.J_2?.addListener(ReadStatusAnimatorListener(holder, view, 0))
            holder.J_2?.start() }
    } }
}
