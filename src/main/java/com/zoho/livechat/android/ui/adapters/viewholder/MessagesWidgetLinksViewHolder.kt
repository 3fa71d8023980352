package com.zoho.livechat.android.ui.adapters.viewholder

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetLinksBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import helpers.ContextColors
import listeners.CredentialAuthCallback

/** The bot's links card: its text and one line per link; a tap opens the link in the browser. */
class MessagesWidgetLinksViewHolder(
    @JvmField val binding: SiqItemMsgWidgetLinksBinding,
    itemActionListener: CredentialAuthCallback?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, null, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    override fun bindContent(message: Message) {
        val card = message.meta?.displayCard
        binding.siqMsgText.text = card?.title ?: message.content.orEmpty()
        val links = binding.siqWidgetLinks
        links.removeAllViews()
        val density = itemView.resources.displayMetrics.density
        card?.links.orEmpty().forEach { link ->
            links.addView(TextView(itemView.context).apply {
                text = link
                setPadding(0, (6 * density).toInt(), 0, (6 * density).toInt())
                setTextColor(ContextColors.resolveColor(context))
                setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        it.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        LiveChatUtil.log(e)
                    }
                }
            })
        }
    }
}
