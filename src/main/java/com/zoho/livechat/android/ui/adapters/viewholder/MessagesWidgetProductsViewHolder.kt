package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.zoho.livechat.android.databinding.SiqItemInnerviewMutipleProductBinding
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetMultipleProductBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/**
 * The bot's product cards (one product or several side by side): each the display card's element
 * with its picture, name, description and price; choosing one answers with its name and id. A
 * card without elements shows the display card itself as its one product.
 */
class MessagesWidgetProductsViewHolder(
    @JvmField val binding: SiqItemMsgWidgetMultipleProductBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        binding.siqMsgText.visibility = if (message.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        val products = binding.siqWidgetProducts
        products.removeAllViews()
        val card = message.meta?.displayCard
        val elements = card?.elements.orEmpty().ifEmpty {
            if (card == null) emptyList() else listOf(mapOf("title" to card.title, "description" to card.description, "image" to card.image))
        }
        val answerable = isAnswerable(message)
        val inflater = LayoutInflater.from(itemView.context)
        elements.forEach { element ->
            val item = SiqItemInnerviewMutipleProductBinding.inflate(inflater, products, false)
            val title = LiveChatUtil.getString(element["title"]).orEmpty()
            item.siqProductTitle.text = title
            show(item.siqProductDescription, LiveChatUtil.getString(element["description"] ?: element["subtitle"]))
            show(item.siqProductPrice, LiveChatUtil.getString(element["price"]))
            val image = LiveChatUtil.getString(element["image"])
            item.siqProductImage.visibility = if (image.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!image.isNullOrEmpty()) Glide.with(item.siqProductImage).load(image).into(item.siqProductImage)
            item.siqProductSelect.visibility = if (answerable) View.VISIBLE else View.GONE
            val id = LiveChatUtil.getString(element["id"])
            item.siqProductSelect.setOnClickListener(
                if (answerable) View.OnClickListener { messageListener?.sendWidgetResponse(title, message.messageType, id ?: title, id) } else null
            )
            products.addView(item.root)
        }
    }

    private fun show(view: android.widget.TextView, text: String?) {
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.text = text.orEmpty()
    }
}
