/*
 * Builds the two outgoing messages that introduce a form in a chat and syncs them together. A text
 * message carries the title and attender, and an inline form message copies it with a fill-details
 * title. Timestamps are the current time plus 1 and plus 2, so the form message always comes after
 * the text one. The attender id, the display name and the title each fall back in turn when the
 * chat or form gives nothing usable.
 */
package app.chat.forms

import attender.NameInfo
import avatar.AvatarUtils
import com.google.gson.JsonObject
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import app.network.JsonConfig
import platform.TimeClock
import app.util.JsonUtils

internal suspend fun formMessages(chat: SalesIQChat, viewModel: ChatViewModel) {
            val time = TimeClock.now()
            val id1 = time + 1L
            // The template uses id1 for time, sent time and local delivery status, and its meta
            // comes from a JSON object with hide_input set to true.
            val templateMessage = Message.create(
                chatId = chat.convID,
                visitorId = chat.visitorid,
                chatActualId = chat.chid,
                type = Message.Type.Text,
                sender = Message.Sender.Sent,
                time = id1,
                identifier = "",
                attachment = null,
                sentTime = id1,
                localDeliveryStatus = id1,
                metaData = null,
                actions = null,
                meta = JsonUtils.fromJson(
                    JsonConfig.mapper,
                    JsonObject().apply { addProperty("hide_input", true) },
                    Message.Meta::class.java
                ),
                attMsgType = null,
            )

            val deptId = chat.deptid
            val currentForm = viewModel.getCurrentForm(deptId)
            
            // Get attender info from chat, with form as fallback
            val supportIdFromPreviousAttender = if (chat.isTriggeredChat) chat.attenderName else null
            // For chats that aren't triggered, the name and id stay null and the bot flag stays
            // false, so the fallbacks below always apply.
            val botAttender = if (chat.isTriggeredChat) chat.isBotAttender else false
            val previousAttenderId = if (chat.isTriggeredChat) chat.attenderid else null
            var finalToId: String? = previousAttenderId
            // trim drops every character up to ' ', so an id such as " \t" becomes empty and is
            // replaced by form_sender.
            if (finalToId == null || finalToId.trim { it <= ' ' }.isEmpty()) {
                finalToId = "form_sender"
            }
            
            // Show SupportIdFromPreviousAttender if available and not empty, otherwise fallback to form's DisplayName
            var finalSupportId = supportIdFromPreviousAttender
            if ((finalSupportId == null || finalSupportId.trim { it <= ' ' }.isEmpty()) && currentForm != null) {
                finalSupportId = currentForm.displayName
            }
            if (finalSupportId == null || finalSupportId.trim { it <= ' ' }.isEmpty()) {
                // When both the previous attender name and the form display name are blank, the
                // generic string resource is used, so the name is never null.
                finalSupportId = viewModel.application.getString(R.string.livechat_msg_from_others)
            }
            
            // Show the form's Title if it has one, otherwise the triggered conversation title
            var titleResId: Int? = R.string.livechat_triggerd_conversation_title
            var titleString: String? = null
            if (!currentForm?.title.isNullOrEmpty()) {
                // Form has a title, show it
                titleResId = null
                titleString = currentForm?.title
            }
            // If form title is empty, show the livechat_triggerd_conversation_title (titleResId remains R.string.livechat_triggerd_conversation_title)
            
            // If we still need to show livechat_triggerd_conversation_title, resolve it to a string
            if (titleResId != null) {
                // titleResId is non-null only when the form has no title, so the text is either
                // the resolved resource or the form title.
                titleString = viewModel.application.getString(titleResId)
            } else if (titleString == null) {
                // Fallback to form title if available
                titleString = currentForm?.title
            }
            
            val modifiedMessage = templateMessage.copy(
                sender = Message.Sender.Sent,
                title = titleResId,
                titleText = titleString,
                attenderId = finalToId,
                attender = NameInfo(
                    finalSupportId,
                    AvatarUtils.avatarFor(finalSupportId)
                ),
                botAttender = botAttender
            )
            val formMessages = ArrayList<Message>()
            formMessages.add(modifiedMessage)

            val id2 = time + 2L
            // The form message keeps every attender field of the text message but takes its own
            // id, type, title and timestamps from id2; serverTime is set only here.
            val formMessage = modifiedMessage.copy(
                id = id2.toString(),
                type = Message.Type.InlineForm,
                title = R.string.livechat_form_fill_details_title,
                titleText = viewModel.application.getString(R.string.livechat_form_fill_details_title),
                time = id2,
                sentTime = id2,
                serverTime = id2
            )
            formMessages.add(formMessage)
            // Both messages are synced in one call, with the text message first.
            viewModel.syncMessagesAsync(formMessages, 1L)
}
