package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import app.chat.dispatch.ImageWidgetClickListener
import com.bumptech.glide.Glide
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetImageBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback

/**
 * The bot's image card: the card's picture with its title or description; a tap opens the picture
 * full screen, or a card's video link in the browser ([ImageWidgetClickListener]).
 */
class MessagesWidgetImageViewHolder(
    @JvmField val binding: SiqItemMsgWidgetImageBinding,
    itemActionListener: CredentialAuthCallback?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, null, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    @JvmField
    var messageType: Message.Type = Message.Type.WidgetImage

    @JvmField
    var videoUrl: String? = null

    override fun bindContent(message: Message) {
        messageType = message.messageType
        val card = message.meta?.displayCard
        videoUrl = card?.links?.firstOrNull()
        val caption = card?.title ?: card?.description ?: message.content
        binding.siqMsgText.visibility = if (caption.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.siqMsgText.text = caption.orEmpty()
        Glide.with(binding.siqWidgetImage).load(imageUrl(message)).into(binding.siqWidgetImage)
        binding.siqWidgetImage.setOnClickListener(ImageWidgetClickListener(this, message))
    }

    companion object {
        /** The picture of [message]'s card, when it has one. */
        @JvmStatic
        fun imageUrl(message: Message?): String? = message?.meta?.displayCard?.image
    }
}
