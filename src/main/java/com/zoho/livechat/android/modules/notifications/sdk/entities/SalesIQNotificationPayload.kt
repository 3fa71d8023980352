package com.zoho.livechat.android.modules.notifications.sdk.entities

import java.io.Serializable

/** What a chat notification is about; the tap hands it to NotificationReceiverActivity. */
sealed class SalesIQNotificationPayload : Serializable {

    /** A message in a conversation. */
    data class Chat(
        val id: String?,
        val visitorId: String?,
        val conversationId: String?,
        val senderName: String?,
        val senderEmail: String?,
        val senderImage: String?,
        val senderId: String?,
        val title: String?,
        val message: String?,
    ) : SalesIQNotificationPayload()
}
