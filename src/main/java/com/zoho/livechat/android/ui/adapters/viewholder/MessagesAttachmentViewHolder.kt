package com.zoho.livechat.android.ui.adapters.viewholder

import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import app.chat.dispatch.AttachmentClickListener
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgAttBinding
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import dispatchers.MainDispatchers
import helpers.DownloadRegistry
import kotlinx.coroutines.launch
import messagesdata.MessagesRepository
import listeners.CredentialAuthCallback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import utils.UploadManager
import java.io.File

/**
 * A file message: its name and size, the upload progress while it is sent; a tap opens the local
 * copy, and a failed upload is sent again. A file that is not on this device yet is downloaded
 * ([AttachmentClickListener], [DownloadRegistry]) with its progress shown; a second tap stops it.
 * The visitor's file still uploading shows the percent of it sent ([UploadManager]) and can be
 * stopped as well: it is then kept as failed, to retry.
 */
class MessagesAttachmentViewHolder(
    @JvmField val binding: SiqItemMsgAttBinding,
    itemActionListener: CredentialAuthCallback?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, null,
    binding.siqMsgSenderName, binding.siqMsgTimeText, binding.siqMsgStatusImage
) {
    /** The row's action button: retry, open, download or stop the download. */
    @JvmField
    val downloadView: ImageView = binding.siqAttAction

    /** Follows this row's download while it runs, then shows the row's state again. */
    private val downloadListener = DownloadRegistry.Listener { messageId, percent ->
        val shown = message
        if (shown?.id != messageId) return@Listener
        if (percent < 0) showDownloadState(chat, shown) else setProgress(percent)
    }

    /** Follows this row's upload while it runs: the percent of its bytes sent. */
    private val uploadListener = UploadManager.Listener { uniqueId, percent ->
        val shown = message
        if (shown?.uniqueID == uniqueId && shown.status == Message.Status.Uploading) setProgress(percent)
    }

    override fun bindContent(message: Message) {
        val name = message.extras?.localFileName ?: message.attachment?.fileName ?: message.content.orEmpty()
        binding.siqAttFileName.text = name
        val size = message.extras?.localFileSize ?: message.attachment?.size
        binding.siqAttFileSize.visibility = if (size == null) View.GONE else View.VISIBLE
        if (size != null) binding.siqAttFileSize.text = Formatter.formatShortFileSize(itemView.context, size)
        binding.siqAttIcon.setImageResource(android.R.drawable.ic_menu_save)
        binding.siqAttAction.isEnabled = true
        UploadManager.removeListener(uploadListener)
        setProgress(if (message.status == Message.Status.Uploading) UploadManager.getProgress(message.uniqueID) else -1)
        val localFile = message.extras?.localFilePath?.let { File(it) }?.takeIf { it.exists() }
        when {
            message.status == Message.Status.Uploading && message.isSentByVisitor -> {
                binding.siqAttAction.visibility = View.VISIBLE
                binding.siqAttAction.setImageResource(R.drawable.siq_ic_download_cancel)
                binding.siqAttAction.contentDescription = itemView.context.getString(R.string.siq_att_stop)
                binding.siqAttAction.setOnClickListener { cancelUpload(message) }
                UploadManager.addListener(uploadListener)
            }
            message.status == Message.Status.Failure -> {
                binding.siqAttAction.visibility = View.VISIBLE
                binding.siqAttAction.setImageResource(android.R.drawable.ic_popup_sync)
                binding.siqAttAction.contentDescription = itemView.context.getString(R.string.siq_att_retry)
                binding.siqAttAction.setOnClickListener { itemActionListener?.resendMessage(message) }
            }
            localFile != null -> {
                binding.siqAttAction.visibility = View.VISIBLE
                binding.siqAttAction.setImageResource(android.R.drawable.ic_menu_view)
                binding.siqAttAction.contentDescription = itemView.context.getString(R.string.siq_att_open)
                binding.siqAttAction.setOnClickListener { itemActionListener?.openFile(localFile) }
            }
            message.attachment?.url != null && message.status != Message.Status.Uploading -> showDownloadState(chat, message)
            else -> binding.siqAttAction.visibility = View.GONE
        }
    }

    /** Stops the upload of [message]'s file; the store keeps it as failed and the row shows the retry. */
    private fun cancelUpload(message: Message) {
        val chatId = message.chatId ?: return
        binding.siqAttAction.isEnabled = false
        MainDispatchers.appScope.launch { MessagesRepository.getInstance().cancelTransfer(chatId, message.uniqueID) }
    }

    /**
     * Shows whether [message]'s file is downloading (its progress, and the button that stops it)
     * or not (the button that starts it).
     */
    fun showDownloadState(chat: SalesIQChat?, message: Message) {
        val registry = DownloadRegistry.getInstance()
        binding.siqAttAction.visibility = View.VISIBLE
        registry.removeListener(downloadListener)
        if (registry.isDownloading(message.id)) {
            registry.addListener(downloadListener)
            setProgress(registry.getProgress(message.id))
            binding.siqAttAction.setImageResource(R.drawable.siq_ic_download_cancel)
            binding.siqAttAction.contentDescription = itemView.context.getString(R.string.siq_att_stop)
            binding.siqAttAction.setOnClickListener { registry.cancel(message.id) }
            return
        }
        setProgress(-1)
        val attachment = message.attachment
        val url = attachment?.url?.toHttpUrlOrNull()
        if (attachment == null || url == null) {
            binding.siqAttAction.visibility = View.GONE
            return
        }
        binding.siqAttAction.setImageResource(R.drawable.siq_imgdownload)
        binding.siqAttAction.contentDescription = itemView.context.getString(R.string.siq_att_download)
        binding.siqAttAction.setOnClickListener(AttachmentClickListener(this, message, url.newBuilder(), attachment, chat))
    }

    /** Shows the transfer progress in percent; a negative value hides the bar. */
    fun setProgress(percent: Int) {
        binding.siqAttProgress.visibility = if (percent < 0) View.GONE else View.VISIBLE
        if (percent >= 0) binding.siqAttProgress.progress = percent
    }
}
