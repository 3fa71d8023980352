/*
 * Animates SplashActivity's progress bar linearly from its current value to a target over the
 * given milliseconds, replacing any animator already stored on the activity.
 */
package app.dispatch

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.solredex.pk.ui.SplashActivity

class ProgressAnimationRunnable(
    val activity: SplashActivity,
    val targetProgress: Int,
    val durationMs: Long
) : Runnable {

    override fun run() {
        // Returns early once the activity is finishing or destroyed, so no animator starts on a
        // dead screen.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val current = activity.progressBar.progress
        val max = activity.progressBar.max
        // The bar never moves back or past max: with current 40 and max 100, a target of 25 gives
        // 40 and a target of 120 gives 100.
        val finalTarget = targetProgress.coerceIn(current, max)

        // Cancelling first stops the old animator from writing progress alongside the new one.
        activity.animator?.cancel()
        activity.animator = ValueAnimator.ofInt(activity.progressBar.progress, finalTarget).apply {
            duration = durationMs
            interpolator = LinearInterpolator()
            addUpdateListener { activity.progressBar.progress = it.animatedValue as Int }
            start()
        }
    }
}
