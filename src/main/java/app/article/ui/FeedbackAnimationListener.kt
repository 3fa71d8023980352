/*
 * An animator listener whose step picks the view it changes. Step 0 hides the like feedback view
 * and step 1 hides the dislike one when their fades end. Step 2 makes the thanks view visible at
 * alpha 0 when its fade-in starts. Any other step only calls the base class.
 */
package app.article.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.zoho.livechat.android.ui.fragments.ArticleFragment

class FeedbackAnimationListener(
    private val fragment: ArticleFragment,
    private val step: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        when (step) {
            2 -> {
                super.onAnimationStart(animation)
                fragment.thanksFeedbackView.visibility = View.VISIBLE
                // The view becomes visible while still transparent so that it can fade in from
                // nothing.
                fragment.thanksFeedbackView.setAlpha(0f)
            }
            else -> super.onAnimationStart(animation)
        }
    }
    override fun onAnimationEnd(animation: Animator) {
        when (step) {
            0 -> {
                super.onAnimationEnd(animation)
                fragment.likeFeedbackView!!.visibility = View.GONE
            }
            1 -> {
                super.onAnimationEnd(animation)
                fragment.dislikeFeedbackView!!.visibility = View.GONE
            }
            else -> super.onAnimationEnd(animation)
        }
    }
}
