package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetLikeRatingBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** The bot's like rating: like or dislike, sent as "like" or "dislike" with the icon shown. */
class MessagesWidgetLikeRatingViewHolder(
    @JvmField val binding: SiqItemMsgWidgetLikeRatingBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        val answerable = isAnswerable(message)
        listOf(binding.siqWidgetLike to "like", binding.siqWidgetDislike to "dislike").forEach { (view, value) ->
            view.visibility = if (answerable) View.VISIBLE else View.GONE
            view.setOnClickListener {
                messageListener?.sendWidgetResponse(view.text.toString(), Message.Type.WidgetLikeRating, value, null)
            }
        }
    }
}
