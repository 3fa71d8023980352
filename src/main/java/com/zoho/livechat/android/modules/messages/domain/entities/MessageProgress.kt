package com.zoho.livechat.android.modules.messages.domain.entities

/** How far the transfer of the attachment of message [messageId] has gone, in percent (0 to 100). */
data class MessageProgress(val messageId: String, val progress: Int)
