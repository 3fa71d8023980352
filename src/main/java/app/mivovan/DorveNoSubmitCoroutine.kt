/*
 * Sends an offline message for a conversation and handles the outcome. The text comes from the
 * given message, else the first cached question, else the chat's own question; the fields are
 * refreshed and chats are synced before the repository's leaveMessage call. On success it fires
 * CHAT_MISSED, notifies onEvent on the main dispatcher, broadcasts a refresh and shows a toast.
 * Error code 1420 clears local data, rechecks availability and may reopen the form.
 */
package app.mivovan

import unnamed.ToastHelper
import android.content.Context
import callback.FormCallback
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.ui.viewmodels.DorveNoFormViewModel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.flow.firstOrNull
import media.MediaKind
import chataction.ChatActionType
import callstatus.CallStatus
import chatsync.ChatSyncManager
import dispatchers.MainDispatchers
import texts.LeaveMessageTexts
import app.util.AppContextHolder
import ids.UniqueIds

suspend fun DorveNoSubmitCoroutine(
    chat: SalesIQChat,
    message: Message?,
    viewModel: DorveNoFormViewModel,
    session: MediaKind,
    onEvent: (Any?) -> Unit,
    submitDorveNo: List<Any?>,
    context: Context,
    launchSideEffect: (Any?) -> Unit
) {
    // Without a department id nothing is sent and no callback runs.
    val deptId = chat.deptid ?: return
    var offlineData: Message? = message
    if (offlineData == null) {
        // Without a given message, take the first stored question of this conversation
        val f = viewModel.`cacheLazy`.value.invoke(chat.convID, chat.chid, Message.Type.Question)
        // Takes the first item of the first emitted list; an empty flow or list leaves offlineData
        // null.
        offlineData = (f.data)?.let { flow ->
            flow.firstOrNull()?.firstOrNull()
        }
    }
    val messageData = offlineData
    if (messageData != null) {
        viewModel.`fieldsLazy`.value.invoke(messageData, false)
    }
    if (session == MediaKind.Chat) {
        ChatSyncManager.syncConversation(chat)
    }
    // Falls back to the chat's question, then to an empty string, so leaveMessage never gets a
    // null text.
    val offlineText = offlineData?.content ?: chat.question ?: ""
    // Each call generates a new unique id with UniqueIds.generate().
    val result = viewModel.`sessionLazy`.value.repository.leaveMessage(
        chat.chid, chat.convID, deptId, offlineText, UniqueIds.generate(), session
    )
    if (result.isSuccess) {
        val value = result.data
        val chatFromConvID = LiveChatUtil.getChatFromConvID(chat.convID)
        LiveChatUtil.triggerChatListener("CHAT_MISSED", chatFromConvID)
        MainDispatchers.withMain {
            onEvent(chatFromConvID)
        }
        viewModel.broadcastRefreshChat(value.chatId, chat.convID, false)
        ToastHelper.show(
            0,
            if (session == MediaKind.Chat) LeaveMessageTexts.forChat(AppContextHolder.get())
            else LeaveMessageTexts.forCall(AppContextHolder.get())
        )
    }
    if (!result.isSuccess) {
        val errorInfo = result.error as SalesIQResult.Error
        // Only code 1420 takes the recovery path; the code is compared as an Int, so a null code
        // goes to the else branch.
        if (errorInfo.code?.toInt() == 1420) {
            if (session == MediaKind.Chat) {
                // For chats the stored conversation is deleted before availability is rechecked.
                ChatSyncManager.deleteConversation(
                    viewModel.context.contentResolver,
                    null,
                    chat.chid,
                    true,
                    false
                )
                viewModel.checkAvailability(ChatActionType.Chat, null, chat.isTriggeredChat())
                // The form is shown again only when hasNewRequiredFields is true for the Offline
                // and Online pair.
                if (viewModel.hasNewRequiredFields(
                        submitDorveNo,
                        CallStatus.Offline,
                        CallStatus.Online
                    )
                ) {
                    viewModel.showDorveNoForm(
                        context,
                        chat,
                        messageData,
                        submitDorveNo,
                        FormCallback(1, onEvent, viewModel),
                        launchSideEffect
                    )
                    // Returning here skips the final onEvent(null) and launchSideEffect calls.
                    return
                }
            } else {
                val f = viewModel.`clearMessagesLazy`.value
                val chid = chat.chid
                f.invoke(chid, Message.Type.Question)
                viewModel.checkAvailability(ChatActionType.Call, null, false)
                // Unlike the chat branch, this path also requires messageData to be non-null
                // before the form is reopened.
                if (viewModel.hasNewRequiredFields(
                        submitDorveNo,
                        CallStatus.CallOffline,
                        CallStatus.CallOnline
                    ) && messageData != null
                ) {
                    // Here the form is shown on the main dispatcher, while the chat branch calls
                    // showDorveNoForm without switching.
                    MainDispatchers.withMain {
                        viewModel.showDorveNoForm(
                            context,
                            chat,
                            messageData,
                            submitDorveNo,
                            FormCallback(1, onEvent, viewModel),
                            launchSideEffect
                        )
                    }
                    return
                }
            }
        } else {
            // Other error codes pass the status that matches the session: Offline for chats,
            // CallOffline otherwise.
            var st = if (session == MediaKind.Chat) CallStatus.Offline else CallStatus.CallOffline
            viewModel.submitDorveNoForm(st, errorInfo)
        }
        // Report the failure back to the callers
        MainDispatchers.withMain {
            // Reached on every failure that did not reopen the form, so the caller gets null and
            // then the error.
            onEvent(null)
            launchSideEffect(errorInfo)
        }
    }
}
