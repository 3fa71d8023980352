package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import android.widget.ImageView
import app.chat.dispatch.StarRatingRunnable
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetStarRatingBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/**
 * The bot's star rating: five stars; a tap fills the stars up to the one tapped and, a moment
 * later so the visitor sees it, sends the rating ([StarRatingRunnable]).
 */
class MessagesWidgetStarRatingViewHolder(
    @JvmField val binding: SiqItemMsgWidgetStarRatingBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        val stars = binding.siqWidgetStars
        stars.removeAllViews()
        val answerable = isAnswerable(message)
        stars.visibility = if (answerable) View.VISIBLE else View.GONE
        if (!answerable) return
        val size = (36 * itemView.resources.displayMetrics.density).toInt()
        for (value in 1..STARS) {
            val star = ImageView(itemView.context).apply {
                setImageResource(android.R.drawable.btn_star_big_off)
                setOnClickListener {
                    for (i in 0 until stars.childCount) {
                        (stars.getChildAt(i) as ImageView).setImageResource(
                            if (i < value) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
                        )
                        stars.getChildAt(i).isEnabled = false
                    }
                    stars.postDelayed(StarRatingRunnable(this@MessagesWidgetStarRatingViewHolder, value), SEND_DELAY_MS)
                }
            }
            stars.addView(star, size, size)
        }
    }

    companion object {
        const val STARS = 5
        const val SEND_DELAY_MS = 300L
    }
}
