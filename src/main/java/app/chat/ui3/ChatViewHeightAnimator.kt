/*
 * An animator update listener that applies each animated height to the layout and keeps the chat
 * scrolled down when action is 0. While the fragment's container has percent height 0, a frame
 * whose measured height differs from previousHeight sets 10% height and hides the loading view.
 */
package app.chat.ui3

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import app.ui.ChatViewHolder
import app.util.hide

class ChatViewHeightAnimator(
    private val layout: ConstraintLayout, private val action: Int, private val chatFragment: ChatFragment,
    private val previousHeight: Int, private val chatViewHolder: ChatViewHolder,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val currentHeight = valueAnimator.animatedValue as Int
        val layoutParams = layout.layoutParams
        layoutParams.height = currentHeight
        // Reassigning layoutParams requests a new layout; changing the object's height alone does
        // not.
        layout.layoutParams = layoutParams
        if (action == 0) chatFragment.scrollToBottom()
        val recyclerLayoutParams = chatFragment.chatViewHolder.chatContainer.layoutParams as ConstraintLayout.LayoutParams
        if (recyclerLayoutParams.matchConstraintPercentHeight == 0f) {
            // measuredHeight comes from the last measure pass, so it can lag the height just
            // assigned.
            if (previousHeight != layout.measuredHeight) {
                chatFragment.setChatViewHeightPercent(0.1f)
                // The loading view comes from the constructor's holder, while the percent check
                // uses the fragment's holder.
                chatViewHolder.loadingView.hide()
            }
        }
    }
}
