package com.zoho.livechat.android.modules.messages.ui.activities

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.activities.BaseImageViewerActivity
import kotlinx.coroutines.launch
import messagesdata.MessagesRepository
import java.io.File

/**
 * An image message of the chat full screen. The chat screen passes "chat_id", "message_id",
 * "file_path" (the local copy, when there is one), "time" and "display_name". Without a local
 * copy the picture is loaded from the message's attachment address, found in the chat's stored
 * image messages.
 */
class MobilistenImageViewerActivity : BaseImageViewerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitle(intent.getStringExtra("display_name"), intent.getLongExtra("time", 0L))
        val localFile = intent.getStringExtra("file_path")?.let { File(it) }?.takeIf { it.exists() }
        if (localFile != null) {
            showImage(localFile)
            return
        }
        val chatId = intent.getStringExtra("chat_id")
        val messageId = intent.getStringExtra("message_id")
        lifecycleScope.launch {
            val images = MessagesRepository.getInstance().getMessages(null, chatId, Message.Type.Image).data.orEmpty()
            val message = images.firstOrNull { it.id == messageId || it.uniqueID == messageId }
            showImage(message?.attachment?.url)
        }
    }
}
