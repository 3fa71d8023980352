/*
 * When the preceding animation ends, hides hidingView and springs springView's vertical
 * translation back to 0, so the icon bounces into place.
 */
package app.article.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class FeedbackIconAnimatorListener(
    private val hidingView: ImageView?,
    private val springView: ImageView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            hidingView!!.visibility = View.GONE
            SpringAnimation(springView, DynamicAnimation.TRANSLATION_Y, 0f).apply {
                spring = SpringForce().apply {
                    // A damping of 0.5 lets the icon overshoot 0 and settle after a few swings,
                    // while a stiffness of 1500 keeps the bounce short.
                    dampingRatio = 0.5f
                    stiffness = 1500f
                    finalPosition = 0f
                }
            }.start()
    }
}
