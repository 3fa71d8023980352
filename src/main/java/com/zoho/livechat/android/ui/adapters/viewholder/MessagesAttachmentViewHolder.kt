package com.zoho.livechat.android.ui.adapters.viewholder

import android.text.format.Formatter
import android.view.View
import com.zoho.livechat.android.databinding.SiqItemMsgAttBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import java.io.File

/**
 * A file message: its name and size, the upload progress while it is sent; a tap opens the local
 * copy, and a failed upload is sent again.
 */
class MessagesAttachmentViewHolder(
    @JvmField val binding: SiqItemMsgAttBinding,
    itemActionListener: CredentialAuthCallback?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, null,
    binding.siqMsgSenderName, binding.siqMsgTimeText, binding.siqMsgStatusImage
) {
    override fun bindContent(message: Message) {
        val name = message.extras?.localFileName ?: message.attachment?.fileName ?: message.content.orEmpty()
        binding.siqAttFileName.text = name
        val size = message.extras?.localFileSize ?: message.attachment?.size
        binding.siqAttFileSize.visibility = if (size == null) View.GONE else View.VISIBLE
        if (size != null) binding.siqAttFileSize.text = Formatter.formatShortFileSize(itemView.context, size)
        binding.siqAttIcon.setImageResource(android.R.drawable.ic_menu_save)
        setProgress(if (message.status == Message.Status.Uploading) 0 else -1)
        val localFile = message.extras?.localFilePath?.let { File(it) }?.takeIf { it.exists() }
        when {
            message.status == Message.Status.Failure -> {
                binding.siqAttAction.visibility = View.VISIBLE
                binding.siqAttAction.setImageResource(android.R.drawable.ic_popup_sync)
                binding.siqAttAction.setOnClickListener { itemActionListener?.resendMessage(message) }
            }
            localFile != null -> {
                binding.siqAttAction.visibility = View.VISIBLE
                binding.siqAttAction.setImageResource(android.R.drawable.ic_menu_view)
                binding.siqAttAction.setOnClickListener { itemActionListener?.openFile(localFile) }
            }
            else -> binding.siqAttAction.visibility = View.GONE
        }
    }

    /** Shows the transfer progress in percent; a negative value hides the bar. */
    fun setProgress(percent: Int) {
        binding.siqAttProgress.visibility = if (percent < 0) View.GONE else View.VISIBLE
        if (percent >= 0) binding.siqAttProgress.progress = percent
    }
}
