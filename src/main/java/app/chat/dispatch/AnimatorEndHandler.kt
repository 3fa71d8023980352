/*
 * Listens for animation events but acts only when an animation ends, picking one of three cleanups
 * by the integer kind and casting the stored target to the type that kind expects. Kind 0 passes a
 * MessagesBaseViewHolder's r() result and the view to MessagesBaseViewHolder.e0, then clears c0.
 * Kind 1 lets the view size to its content again and invokes a FragmentLazyProvider. Any other
 * kind does the same resize and recolours three text views of a CallHistoryItemViewHolder.
 */
package app.chat.dispatch

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import app.chat.ui3.FragmentLazyProvider
import app.util.ThemeColors
import com.zoho.livechat.android.modules.conversations.ui.viewholders.CallHistoryItemViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder

class AnimatorEndHandler(
    val view: View,
    val kind: Int,
    val target: Any
) : Animator.AnimatorListener {
    /**
     * This constructor always sets kind 0, so target matches the MessagesBaseViewHolder cast in
     * that branch.
     */
    constructor(
        target: MessagesBaseViewHolder,
        view: View
    ) : this(view, 0, target)

    override fun onAnimationRepeat(p0: Animator) {
    }

    override fun onAnimationEnd(p0: Animator) {
        // Kind and target type must agree, because a mismatch throws ClassCastException only when
        // the animation ends.
        when (kind) {
            0 -> {
                val holder = target as MessagesBaseViewHolder
                MessagesBaseViewHolder.e0(holder.r(), view)
                holder.c0 = false
            }

            1 -> {
                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Without requestLayout the WRAP_CONTENT height is not measured until some later
                // layout pass.
                view.requestLayout()
                (target as FragmentLazyProvider).invoke()
            }

            else -> {
                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.requestLayout()
                val context = view.context
                val color = ThemeColors.resolveColor(context, 2130970078, -1f)
                val holder = target as CallHistoryItemViewHolder
                // The three text views all get the same resolved colour.
                holder.c.f.setTextColor(color)
                holder.c.c.setTextColor(color)
                holder.c.b.setTextColor(color)
            }
        }
    }

    override fun onAnimationCancel(p0: Animator) {
    }

    override fun onAnimationStart(p0: Animator) {
    }
}
