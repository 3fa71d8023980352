/*
 * When an earlier animation ends, shows the new like or dislike count in the fragment's number
 * format and then schedules a cross-fade. After 1000 ms the like and dislike feedback views fade
 * out while the thanks view fades in, each over 200 ms with linear timing.
 * FeedbackAnimationListener steps 0, 1 and 2 hide the faded views and reveal the thanks view.
 */
package app.article.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import com.zoho.livechat.android.ui.fragments.ArticleFragment

class FeedbackCountAnimatorListener(
    private val liked: Boolean,
    private val fragment: ArticleFragment,
    private val count: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (liked) {
            // count is shown as given, with locale grouping added; for example, 1234 shows as
            // 1,234 in an English locale.
            fragment.likeCountView.text = fragment.numberFormat.format(count)
        } else {
            fragment.dislikeCountView.text = fragment.numberFormat.format(count)
        }
        ObjectAnimator.ofFloat(fragment.likeFeedbackView, "alpha", 0f).apply {
            duration = 200L
            interpolator = LinearInterpolator()
            addListener(FeedbackAnimationListener(fragment, 0))
        }.let { likeAnimation ->
                ObjectAnimator.ofFloat(fragment.dislikeFeedbackView, "alpha", 0f).apply {
                    duration = 200L
                    interpolator = LinearInterpolator()
                    addListener(FeedbackAnimationListener(fragment, 1))
                }.let { dislikeAnimation ->
                        ObjectAnimator.ofFloat(fragment.thanksFeedbackView, "alpha", 1f).apply {
                            duration = 200L
                            interpolator = LinearInterpolator()
                            addListener(FeedbackAnimationListener(fragment, 2))
                        }.let { thanksAnimation ->
                                AnimatorSet().apply {
                                    // All three fades start together once the 1000 ms delay has
                                    // passed; the trailing start() runs the set that this let
                                    // chain builds.
                                    play(likeAnimation).with(dislikeAnimation).with(thanksAnimation).after(1000L)
                                }
                            }
                    }
            }.start()
    }
}
