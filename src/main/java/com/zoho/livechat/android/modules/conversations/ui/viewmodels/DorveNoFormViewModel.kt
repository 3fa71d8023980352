/*
 * Forwards form submission and flow start requests to `DorveNoFormRepository`, and offers suspend
 * helpers for form checks, error recovery and chat refresh broadcasts. Each collaborator sits
 * behind a lazy field and is created on first use. The launching methods run on
 * `MainDispatchers.appScope` rather than `viewModelScope`, and return results only through the
 * callbacks they are given. The companion helpers take all their inputs as arguments.
 * `submitDorveNoForm` reaches into an instance's lazy fields.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewmodels

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.AppContextHolder
import channel.ChannelProvider
import chatactions.ChatActionType
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form.Message.Meta.InputCard.FormKey
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import dispatchers.MainDispatchers
import domain.MediaKind
import app.util.ActionTypeResolver
import forms.CallStatus
import unnamed.ToastHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import repositories.ChatRepository
import app.result.ErrorInfo
import triggers.FormRefreshResult
import triggers.FormReloadResult
import triggers.FormResetResult
import triggers.ModuleName
import app.brand.forms.BrandDispatcher
import usecases.ClearDraftFormUseCase
import usecases.ClearFormDataUseCase

class DorveNoFormViewModel : ViewModel() {

    private val eventLazy = lazy { SkipFormEvaluator() }
    private val fieldsLazy = lazy { FormRequiredFieldsProvider() }
    private val fetchLazy = lazy { FormFetchStrategy() }
    private val submitLazy = lazy { BrandDispatcher() }
    private val validateLazy = lazy { ClearFormDataUseCase() }
    private val cacheLazy = lazy { ClearDraftFormUseCase() }
    /**
     * The repository is built on first use with the application from `AppContextHolder`. This
     * fails if that context has not been set.
     */
    private val repositoryLazy = lazy { DorveNoFormRepository(getApplication()) }
    private val stateLazy = lazy { MutableStateFlow(DorveNoFormState()) }
    private val sessionLazy = lazy { ChatForwardLockManager() }
    private val groupLazy = lazy { TwoFactorVerificationHandler() }
    private val skipLazy = lazy { DorveNoFieldValidator() }

    /**
     * The non-null assertion throws when `AppContextHolder.context` is unset.
     */
    private fun getApplication(): Application {
        return AppContextHolder.context!!
    }

    fun submitForm(
        context: Context,
        chat: SalesIQChat,
        message: Message?,
        selectedFields: List<FormKey>,
        onSubmitSuccess: (SalesIQChat, Boolean) -> Unit,
        onError: (ErrorInfo) -> Unit
    ) {
        MainDispatchers.appScope.launch {
            repositoryLazy.value.submit(context, chat, message, selectedFields, onSubmitSuccess, onError)
        }
    }

    fun startFormFlow(
        context: Context,
        chat: SalesIQChat,
        messageObj: Message,
        selectedFields: List<FormKey>,
        onComplete: (SalesIQChat) -> Unit,
        onError: (ErrorInfo) -> Unit
    ) {
        MainDispatchers.appScope.launch {
            repositoryLazy.value.startFlow(context, chat, messageObj, selectedFields, onComplete, onError)
        }
    }

    fun startConversationFlow(
        context: Context,
        chat: SalesIQChat,
        message: Message?,
        selectedFields: List<FormKey>,
        source: MediaKind,
        onSubmitSuccess: (SalesIQChat) -> Unit,
        onError: (ErrorInfo) -> Unit
    ) {
        MainDispatchers.appScope.launch {
            repositoryLazy.value.startConversationFlow(
                context, chat, message, selectedFields, source, onSubmitSuccess, onError
            )
        }
    }

    /**
     * Dispatches the action first when one is given. It uses the supplied form data, or builds
     * form meta with a call flag that is true only for `ChatActionType.Call`. An empty form counts
     * as complete without clearing anything. Otherwise it returns whether `clearData` succeeded.
     * Its first argument is true when the form context has not started.
     */
    suspend fun checkFormCompletion(
        proactiveCTAListener: ChatActionType?,
        formDisplayData: CallStatus?,
        isForStartWithTags: Boolean
    ): Boolean {
        if (proactiveCTAListener != null) {
            submitLazy.value.dispatch(proactiveCTAListener)
        }
        val formMeta = formDisplayData ?: ChatRepository.createFormMeta(
            null,
            proactiveCTAListener == ChatActionType.Call,
            isForStartWithTags
        )
        return if (!ChannelProvider.isFormEmpty(formMeta)) {
            validateLazy.value.formsRepository.clearData(
                LiveChatUtil.isFormContextStarted().not(),
                null,
                formMeta
            ).isSuccess()
        } else {
            true
        }
    }

    companion object {

        suspend fun submitDorveNoForm(
            dorveNoFormViewModel: DorveNoFormViewModel,
            formDataMeta: CallStatus?,
            failure: ErrorInfo
        ) {
            // Only reset, refresh and reload results lead to action: the draft for this meta is
            // cleared, then the form data, then the strategy message is shown as a toast. The
            // clear results are not checked. Any other failure is ignored.
            when (
                val strategy = ActionTypeResolver.resolveAction(failure, ModuleName.Conversations)
            ) {
                is FormResetResult, is FormRefreshResult, is FormReloadResult -> {
                    dorveNoFormViewModel.cacheLazy.value.clearDataForMetaIfDraft(formDataMeta)
                    dorveNoFormViewModel.validateLazy.value.formsRepository.clearData(
                        LiveChatUtil.isFormContextStarted().not(),
                        null,
                        formDataMeta
                    )
                    ToastHelper.showToast(strategy.message)
                }

                else -> Unit
            }
        }

        suspend fun runSendWithCallback(
            onComplete: (SalesIQChat, Boolean) -> Unit,
            isPushMsg: Boolean,
            chat: SalesIQChat
        ) {
            // The callback runs in the main context, so callers can update views inside it.
            MainDispatchers.withMainContext {
                onComplete(chat, isPushMsg)
            }
        }

        suspend fun runChatAction(
            action: (SalesIQChat) -> Unit,
            chat: SalesIQChat
        ) {
            MainDispatchers.withMainContext {
                action(chat)
            }
        }

        /**
         * Returns true only when no field of the new form needs attention. A new field whose type
         * is absent from the old form marks a change. A matched field also marks a change when the
         * new field is explicitly not skippable, the old one was explicitly skippable, and its
         * type is not in `previousValidFields`. Example: old email skippable true, new email
         * skippable false, and an empty valid list give false.
         */
        fun hasNewRequiredFields(
            previousValidFields: List<FormKey>,
            oldForm: CallStatus?,
            newForm: CallStatus?
        ): Boolean {
            val oldMessages = (ChannelProvider.getForm(oldForm)?.messages ?: emptyList()).toMutableList()

            // Types can be null when meta or `inputCard` is missing. A new field with a null type
            // then matches an old field whose type is also null.
            val oldTypes = (ChannelProvider.getForm(oldForm)?.messages?.map { message ->
                message.meta?.inputCard?.type
            } ?: emptyList()).toMutableList()

            var isUnchanged = true
            for (newField in ChannelProvider.getForm(newForm)?.messages ?: emptyList()) {
                val fieldType = newField.meta?.inputCard?.type
                if (fieldType in oldTypes) {
                    // Only the first old field with the same type is compared. Later duplicates of
                    // that type are ignored.
                    val oldField = oldMessages.firstOrNull { oldMessage ->
                        oldMessage.meta?.inputCard?.type == fieldType
                    } ?: continue
                    if (newField.meta?.isSkippable != false) continue
                    if (oldField.meta?.isSkippable != true || fieldType in previousValidFields) continue
                }
                isUnchanged = false
            }
            return isUnchanged
        }

        fun broadcastRefreshChat(
            chatId: String?,
            convId: String?,
            startWaitingTimerImmediately: Boolean
        ) {
            (chatId != null || convId != null) && run {
                LocalBroadcastManager.getInstance(AppContextHolder.context!!)
                    .sendBroadcast(
                        Intent("receivelivechat").apply {
                            putExtra("message", "refreshchat")
                            chatId?.let { putExtra("chid", it) }
                            convId?.let { putExtra("conversation_id", it) }
                            if (startWaitingTimerImmediately) {
                                putExtra("StartWaitingTimer", true)
                            }
                        }
                    )
                true
            }
        }

    }
}
