/*
 * Paints a message background from a running color animation only while the holder is still bound
 * to the position captured at construction. Once the holder is recycled to another position, each
 * frame resets the background to a theme color resolved from the holder's context.
 */
package app.chat.dispatch

import android.animation.ValueAnimator
import android.view.View
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import helpers.ContextColors

class HighlightAnimationListener(
    private val position: Int,
    private val backgroundView: View,
    private val holder: MessagesBaseViewHolder
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (holder.bindingAdapterPosition == position) {
            backgroundView.setBackgroundColor(animation.animatedValue as Int)
        } else {
            backgroundView.setBackgroundColor(
                ContextColors.resolveColor(
                    holder.viewContext(),
                    2130969723
                )
            )
        }
    }
}
