/*
 * Starts a new chat conversation through the view model and then takes one of three endings. On
 * success it may show a toast, broadcasts a refresh to chat listeners and invokes the start
 * callback. On failure it reports the error to the failure callback. Form or department failures
 * also resync brands and forms before the fallback handler runs. Every ending clears the
 * conversation's stored settings and marks the chat-opening request finished, so those two calls
 * must stay on each path.
 */
package app.chat.forms

import android.content.Intent
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.result.ErrorInfo
import brand.BrandSyncComponent
import chatutils.ChatStateStore
import unnamed.ToastHelper
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.utils.LiveChatUtil
import conversation.ChatActionType
import failures.DepartmentChanged
import failures.DepartmentUnavailable
import failures.FormChanged
import failures.FormUnavailable
import failures.GenericFailure
import failures.ModuleName
import platform.SessionContext
import resources.ResourceProvider
import app.util.AppContextHolder
import settings.ChatSettingsHolder
import shared.wrapFailure
import strings.toastMessage

internal suspend fun startChat(
    viewModel: ChatViewModel,
    conversationId: String,
    departmentId: String?,
    callerId: Int,
    restartConversation: Boolean,
    visitorName: String?,
    visitorEmail: String?,
) {
    // The restartConversation argument is derived from callerId being 5 or 6, while this
    // function's own restartConversation parameter is passed on as updates.
    val triggered = viewModel.startNewConversation(
        conversationId = conversationId,
        topicId = null,
        departmentId = departmentId,
        type = ChatActionType.Chat,
        restartConversation = callerId == 5 || callerId == 6,
        updates = restartConversation,
        visitorname = visitorName,
        visitoremail = visitorEmail,
        context = SessionContext.current(),
        askedQuestionId = null,
    )

    if (triggered.isSuccess()) {
        val chat = LiveChatUtil.getChatFromConvID(conversationId)
        if (chat?.status == 3) {
            ToastHelper.showToast(Toast.LENGTH_SHORT, ResourceProvider.current().toastMessage())
        }
        LocalBroadcastManager.getInstance(AppContextHolder.application()!!)
            .sendBroadcast(
                Intent("receivelivechat").apply {
                    putExtra("message", "refreshchat")
                    // StartWaitingTimer is added only when the chat exists and canShowQueue is
                    // false; with a null chat, null == false is false, so the extra is left out.
                    if (chat?.canShowQueue() == false) {
                        putExtra("StartWaitingTimer", true)
                    }
                    putExtra("chid", chat?.chid)
                    putExtra("conversation_id", conversationId)
                }
            )
        viewModel.invokeStartChatCallback(conversationId)
        ChatSettingsHolder.clearConversation(conversationId)
        viewModel.setChatOpeningApiInProgress(false)
        return
    }

    // The failure is normalized for the Conversations module, and GenericFailure is used when none
    // is present; the raw failure is still passed to the callback as ErrorInfo.
    val normalizedFailure = triggered.getFailure()?.wrapFailure(ModuleName.Conversations) ?: GenericFailure
    val error = triggered.getFailure() as ErrorInfo
    viewModel.invokeStartChatCallbackFailure(conversationId, error)

    // Only these failures fall through to refreshing the brand status and forms
    if (normalizedFailure != FormUnavailable &&
        normalizedFailure != DepartmentUnavailable &&
        normalizedFailure != FormChanged &&
        normalizedFailure != DepartmentChanged
    ) {
        ToastHelper.showErrorToast(normalizedFailure.message)
        ChatSettingsHolder.clearConversation(conversationId)
        viewModel.setChatOpeningApiInProgress(false)
        return
    }

    // Here the chat is looked up by the view model's chatId rather than conversationId, and its
    // department decides the app status used to clear and resync forms.
    val chat = LiveChatUtil.getChatWithAnyId(viewModel.chatId)
    viewModel.syncBrandStatusUseCase.dispatchBrands(arrayOf(BrandSyncComponent.Chat))
    val appStatus = viewModel.getAppStatus(ChatStateStore.deptId(chat?.deptid))
    viewModel.clearFormUseCase(appStatus)
    viewModel.syncFormUseCase.formsRepository.syncForm(true, null, appStatus)
    viewModel.handleFormAndDepartmentStatusDiffersFallback(chat, appStatus)
    ChatSettingsHolder.clearConversation(conversationId)
    viewModel.setChatOpeningApiInProgress(false)
}
