package com.zoho.livechat.android.modules.notifications.ui.activities

import android.app.Activity
import android.os.Build
import android.os.Bundle
import chat.ChatNavigator
import com.zoho.livechat.android.modules.notifications.sdk.entities.SalesIQNotificationPayload
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Receives the tap on a chat notification: opens the conversation the payload names (the home
 * screen when it is no longer stored) and closes at once.
 */
class NotificationReceiverActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val payload = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("payload", SalesIQNotificationPayload::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("payload") as? SalesIQNotificationPayload
        }
        val chatId = when (payload) {
            is SalesIQNotificationPayload.Chat -> payload.conversationId?.let(LiveChatUtil::getChatFromConvID)?.chid
            null -> null
        }
        LiveChatUtil.log("Notification opened for chat $chatId")
        ChatNavigator.open(this, chatId, true, true, true, false, null, null, null)
        finish()
    }
}
