/*
 * Applies each animation frame to one of three targets chosen by kind: an image drawable's alpha,
 * a splash progress bar, or a connection view's spin. Target and kind must match, or the cast
 * throws.
 */
package app.chat.dispatch

import android.animation.ValueAnimator
import android.view.KeyEvent
import android.widget.ImageView
import com.solredex.pk.ui.SplashActivity
import com.solredex.pk.ui.widget.HomeConnectionView

/** Animator update listener applying the animated value to a target view. */
class AnimatedViewUpdateListener(val target: KeyEvent.Callback, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
      when (kind) {
        // The float is scaled to a 0–255 alpha and truncated, so 0.5 gives 127.
        0 -> { val factor = animation.animatedValue as Float; val imageView = target as ImageView?; val drawable = imageView?.drawable; drawable?.setAlpha((factor * 255).toInt()); imageView?.setImageDrawable(drawable) }
        // Kind 1 needs an animator yielding Int values.
        1 -> (target as SplashActivity).progressBar.progress = animation.animatedValue as Int
        // invalidate redraws the view so the new spinProgress shows.
        2 -> (target as HomeConnectionView).apply { spinProgress = animation.animatedValue as Float; invalidate() }
    } }
}
