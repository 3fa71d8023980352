/*
 * Waits a set delay, then logs that the bot trigger wait timed out, with the attender's id and
 * name. It marks the bot's triggered actions as Delayed when the id is known, then re-enables the
 * input and sets the send button to full opacity.
 */
package app.chat.ui3

import commonentities.DebugInfoData
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.salesiqembed.android.tracking.UTSUtil
import kotlinx.coroutines.delay

suspend fun waitingTimeoutCoroutine(fragment: ChatFragment, details: WaitingChatDetails) {
    // The property is read as milliseconds; a missing or non-numeric value falls back to 10000,
    // ten seconds.
    val duration = System.getProperty("default_trigger_waiting_duration", "10000")?.toLongOrNull() ?: 10000L
    delay(duration)
    fragment.chatViewModel.logDebugInfo(
        DebugInfoData(
            fragment.chat?.chid,
            hashMapOf(
                "type" to "bot_trigger_waiting_timed_out",
                "bot_id" to details.attenderId,
                "bot_name" to details.attenderName
            ).map { (key, value) -> "$key: $value" }
        )
    )
    details.attenderId?.let { botId ->
        UTSUtil.updateBotTriggeredActionsList(
            botId,
            UTSUtil.ActionState.Delayed,
            UTSUtil.getCustomActions(botId)
        )
    }
    fragment.chatViewHolder.run {
        messageEditText.isEnabled = true
        sendButton.alpha = 1f
    }
}
