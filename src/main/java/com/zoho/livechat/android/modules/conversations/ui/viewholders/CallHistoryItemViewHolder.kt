/*
 * Shows one call-history row that can animate open or shut to show or hide its details section. A
 * click on the row sends the row's tag to the supplied dispatcher, and the caller then decides
 * whether to expand or collapse. Both animations work the same way: measure the row's natural
 * height in the new state, then animate its height from the last measured height to that target.
 * At the end they set the height back to WRAP_CONTENT.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewholders

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import app.chat.ui.CallbackDispatcher
import app.chat.ui.ChatIdMatcher
import com.zoho.livechat.android.databinding.ItemCallHistoryBinding

internal class CallHistoryItemViewHolder(val binding: ItemCallHistoryBinding, val isExpanded: ChatIdMatcher, val clickListener: CallbackDispatcher) : ConversationBaseViewHolder(binding.root) {

    init {
        // Sends the view's tag rather than an adapter position, so the receiver identifies the row
        // only by whatever tag was set on it.
        itemView.setOnClickListener {
            clickListener.callback(it.tag)
        }
    }

    fun expand() {
        // The details are made visible before measuring, so the target height includes them.
        binding.detailsContainer.visibility = View.VISIBLE
        val v: View = binding.root
        // A detached row has no parent width to measure against, so it skips the animation and
        // just shows the details.
        if (v.parent != null) {
            val prevHeight = v.measuredHeight
            val parent = v.parent as ViewGroup
            // Measure the height the item takes with its details shown
            v.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val targetHeight = v.measuredHeight
            // Measuring with an exact height of zero leaves the measured height at zero until the
            // animator's first frame sets the real height.
            v.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
            )
            // For example, a row 80 px tall with a 200 px target grows by 120 px over 150 ms, and
            // each frame writes the height into the layout params.
            val valueAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("height", prevHeight, targetHeight))
            valueAnimator.duration = 150
            valueAnimator.addUpdateListener { animation ->
                v.layoutParams.height = animation.getAnimatedValue("height") as Int
                v.requestLayout()
            }
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Going back to WRAP_CONTENT lets the row resize on later content changes
                    // instead of keeping the last animated height.
                    v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    v.requestLayout()
                }
            })
            valueAnimator.start()
        }
    }

    fun collapse() {
        binding.detailsContainer.visibility = View.GONE
        val v: View = binding.root
        // No layout pass has run since the details were hidden, so this still reads the expanded
        // height.
        val prevHeight = v.measuredHeight
        val runnableEnd: () -> Unit = {
            binding.detailsContainer.visibility = View.GONE
        }
        val runnableStart: () -> Unit = {
            binding.detailsContainer.visibility = View.VISIBLE
        }
        if (v.parent != null) {
            val parent = v.parent as ViewGroup
            // Measure the height the item takes with its details hidden
            v.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val targetHeight = v.measuredHeight
            // The details are shown again so they stay visible while the row shrinks, for example
            // from 200 px to 80 px over 200 ms.
            runnableStart()
            v.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
            )
            val valueAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("height", prevHeight, targetHeight))
            valueAnimator.duration = 200
            valueAnimator.addUpdateListener { animation ->
                v.layoutParams.height = animation.getAnimatedValue("height") as Int
                v.requestLayout()
            }
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    v.requestLayout()
                    // The details are hidden only after the height has settled.
                    runnableEnd()
                }
            })
            valueAnimator.start()
        }
    }

    companion object {
        @JvmField
        val viewType = 0
    }
}
