/*
 * Self-reposting task that rotates notices through a notification bar with two rows. One row is
 * visible; the other is filled with the next notice and slid up while the current row slides out
 * and fades. HideAnimatorListener gets the outgoing row, the fragment and the new index when the
 * animation ends. The rotation state (notificationIndex, guideDismissed) and the timings and
 * handler all live on the fragment.
 */
package app.connect

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ConnectFragment

class NotificationRotator(
    private val fragment: ConnectFragment,
    private val groups: List<User.Notice>,
) : Runnable {
    override fun run() {
        // Nothing rotates with fewer than two notices or while guideDismissed is true, yet the
        // task still reposts itself.
        if (!fragment.guideDismissed && groups.size > 1) {
            val binding = fragment.binding
            if (binding != null && groups.size > 1) {
                // Wraps around the list. Example: with 3 notices and index 2, the next index is 0.
                val nextIndex = (fragment.notificationIndex + 1) % groups.size
                // The two rows take turns, so whichever is visible now is outgoing and the other
                // row is reused for the next notice.
                val currentRow = if (binding.notificationRow1.visibility == View.VISIBLE) binding.notificationRow1 else binding.notificationRow2
                val nextRow = if (currentRow === binding.notificationRow1) binding.notificationRow2 else binding.notificationRow1
                val nextTitle = if (nextRow === binding.notificationRow1) binding.notificationTitle1 else binding.notificationTitle2
                val nextAction = if (nextRow === binding.notificationRow1) binding.jumpButton else binding.jumpButton2

                // A row that hasn't been laid out reports height 0, so it is measured at the bar's
                // exact width with its height left free.
                val currentHeight = if (currentRow.height > 0) currentRow.height else {
                    currentRow.measure(
                        View.MeasureSpec.makeMeasureSpec(binding.notificationBar.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    )
                    currentRow.measuredHeight
                }
                fragment.bindNotificationRow(nextRow, nextTitle, nextAction, groups[nextIndex], nextIndex)
                nextRow.visibility = View.VISIBLE
                // The next row starts one row-height below and transparent, and moves to 0 while
                // the current row moves to -height.
                nextRow.translationY = currentHeight.toFloat()
                nextRow.alpha = 0f
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(
                    ObjectAnimator.ofFloat(currentRow, "translationY", 0f, -currentHeight.toFloat()),
                    ObjectAnimator.ofFloat(nextRow, "translationY", currentHeight.toFloat(), 0f),
                    ObjectAnimator.ofFloat(currentRow, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(nextRow, "alpha", 0f, 1f),
                )
                animatorSet.duration = fragment.animationDelayMs
                animatorSet.interpolator = AccelerateDecelerateInterpolator()
                animatorSet.addListener(HideAnimatorListener(currentRow, fragment, nextIndex))
                // The rotation condition requires guideDismissed to be false, so setting it here
                // blocks further rotations until something clears it.
                fragment.guideDismissed = true
                animatorSet.start()
            }
        }
        // Reposting on every run keeps the loop going until the handler's callbacks are removed.
        fragment.mainHandler.postDelayed(this, fragment.notificationDisplayMs)
    }
}
