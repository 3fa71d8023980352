package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetHappinessRatingBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** The bot's happiness rating: sad, neutral or happy, sent as 1, 2 or 3 with the face shown. */
class MessagesWidgetHappinessRatingViewHolder(
    @JvmField val binding: SiqItemMsgWidgetHappinessRatingBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        val faces = listOf(binding.siqWidgetSad, binding.siqWidgetNeutral, binding.siqWidgetHappy)
        val answerable = isAnswerable(message)
        faces.forEachIndexed { index, face ->
            face.visibility = if (answerable) View.VISIBLE else View.GONE
            face.setOnClickListener {
                messageListener?.sendWidgetResponse(face.text.toString(), Message.Type.WidgetHappinessRating, (index + 1).toString(), null)
            }
        }
    }
}
