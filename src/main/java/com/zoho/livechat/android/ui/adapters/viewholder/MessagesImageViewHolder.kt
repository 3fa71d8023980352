package com.zoho.livechat.android.ui.adapters.viewholder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zoho.livechat.android.databinding.SiqItemMsgImgBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.activities.MobilistenImageViewerActivity
import listeners.CredentialAuthCallback
import java.io.File

/**
 * An image message: the picture from the local copy when there is one, else from its url; the
 * upload progress while it is sent; a tap opens it full screen (MobilistenImageViewerActivity).
 */
class MessagesImageViewHolder(
    @JvmField val binding: SiqItemMsgImgBinding,
    itemActionListener: CredentialAuthCallback?,
    private val onImageLoaded: () -> Unit
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, null,
    binding.siqMsgSenderName, binding.siqMsgTimeText, binding.siqMsgStatusImage
) {
    @JvmField
    val imageView: ImageView = binding.siqMsgImage

    override fun bindContent(message: Message) {
        val width = com.zoho.livechat.android.modules.messages.ui.MessagesAdapter.containerWidth
        if (width > 0) imageView.layoutParams = imageView.layoutParams.apply { this.width = (width * MEDIA_WIDTH_SHARE).toInt() }
        val localPath = message.extras?.localFilePath
        val source: Any? = if (localPath != null && File(localPath).exists()) File(localPath) else message.attachment?.url
        Glide.with(imageView).load(source).into(imageView)
        imageView.post { if (isLatest) onImageLoaded() }
        binding.siqMsgText.visibility = if (message.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.siqMsgText.text = message.comment.orEmpty()
        setProgress(if (message.status == Message.Status.Uploading) 0 else -1)
        imageView.setOnClickListener { this.message?.let(::openViewer) }
    }

    /** Opens [message]'s picture full screen. */
    private fun openViewer(message: Message) {
        val context = itemView.context
        val intent = Intent(context, MobilistenImageViewerActivity::class.java)
            .putExtra("chat_id", message.chatId)
            .putExtra("message_id", message.id ?: message.uniqueID)
            .putExtra("file_path", message.extras?.localFilePath)
            .putExtra("time", if (message.serverTime > 0) message.serverTime else message.clientTime)
            .putExtra("display_name", message.displayName)
            .putExtra("file_name", message.attachment?.fileName)
        context.startActivity(intent)
    }

    /** Shows the transfer progress in percent; a negative value hides the bar. */
    fun setProgress(percent: Int) {
        binding.siqMsgImageProgress.visibility = if (percent < 0) View.GONE else View.VISIBLE
        if (percent >= 0) binding.siqMsgImageProgress.progress = percent
    }

    companion object {
        /** Share of the list's width an image takes. */
        const val MEDIA_WIDTH_SHARE = 0.65f
    }
}
