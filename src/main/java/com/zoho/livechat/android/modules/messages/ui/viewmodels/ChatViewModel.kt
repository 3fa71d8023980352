/*
 * Holds the chat screen's state and passes its actions on to use cases for messages,
 * conversations, forms, triggers and calls. Each use case is built lazily over a repository taken
 * from getInstance. The screen opens a chat through setAndRefreshCurrentConversationData. That
 * call stores acknowledgementKey and chatId and restarts the coroutines that fill the message,
 * sync-data and transfer-progress state flows and that wait on the server for new messages. Edit
 * and reply state (currentEditMessage, replyMessageUId) controls adding: most add paths skip while
 * an edit is open, and sendMessage clears that state afterwards. Work tied to the screen runs in
 * viewModelScope and ends when the view model is cleared; other work runs in the app-wide
 * AppCoroutineScope, and results reach the screens through a local "refreshchat" broadcast or
 * callbacks.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import appinfo.AppInfo
import appinfo.ServerTime
import repository.BrandRepository
import callbacks.ChatCallbacks
import callsdata.CallsRepository
import callusecases.InitiateCallUseCase
import chatresults.ChatApiError
import chatresults.ChatError
import chatresults.ChatResult
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.MessageSyncData
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil
import app.chat.push.ChatPushHandler
import app.common.repository.CommonRepository
import status.CallStatus as AppStatus
import commonentities.DebugInfoData
import conversationsdata.ConversationsRepository
import conversationusecases.GetFlowMessage
import conversationusecases.JoinConversation
import conversationusecases.LeaveAsMissedConversation
import conversationusecases.LoadDraftMessageIntoConversationFromForms
import conversationusecases.MailTranscriptUseCase
import conversationusecases.SaveDraftMessage
import conversationusecases.StartNewConversation
import conversationusecases.StatusMessageType
import conversationusecases.UpdateConversation
import debugusecases.LogDebugInfo
import errors.ErrorModule
import errors.FallbackError
import errors.GenericError
import extensions.isNotNullAndNotEmpty
import extensions.orDefault
import extensions.orFalse
import extensions.toErrorType
import extensions.toSalesIQResult
import formstatus.FormStatusUtil
import formusecases.ClearFormUseCase
import formusecases.GetCurrentFormMessageUseCase
import formusecases.GetFormUseCase
import formusecases.SyncBrandStatusUseCase
import formusecases.SyncFormUseCase
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import jsonutils.asStringOrNull
import jsonutils.toJsonObjectOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import messageactions.MessageAction
import messagesdata.MessagesRepository
import messageusecases.AddMessageUseCase
import messageusecases.AddMessages
import messageusecases.CancelMessageTransfer
import messageusecases.DeleteFeedbackCardsIfExpiredUseCase
import messageusecases.DeleteMessage
import messageusecases.GetLastMessage
import messageusecases.GetMessageDataTransferProgressUseCase
import messageusecases.GetMessageUseCase
import messageusecases.GetMessagesUseCase
import messageusecases.GetTopAndBottomSyncCompletionData
import messageusecases.IsFeedbackExpired
import messageusecases.MessageActionUseCases
import messageusecases.ReadMessage
import messageusecases.RefreshMessages
import messageusecases.RetrySendingMessageUseCase
import messageusecases.SendAllMessageAsSingleMessage
import messageusecases.SendContextMessage
import messageusecases.SendMessage
import messageusecases.SyncMessage
import messageusecases.SyncMessagesTranscript
import messageusecases.SyncType
import messageusecases.UpdateMessageExtras
import messageusecases.UpdateMessageStatus
import messageusecases.UpdateMessageTypingStatus
import messageusecases.invoke
import conversationusecases.invoke
import placeholders.PlaceholderUtil
import app.preferences.PreferenceKey
import preferences.PreferencesUtil
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.SalesIQResult.Error as SalesIQError
import scopes.AppCoroutineScope
import socket.SocketClient
import statusutils.isFormOptional
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger
import com.zoho.livechat.android.modules.triggers.data.TriggersRepository
import triggerusecases.InitiateTrigger
import triggerusecases.InitiateVTSTrigger
import utils.DepartmentsUtil
import utils.FileUtils
import utils.ToastUtil
import utils.UploadManager

@Keep
class ChatViewModel : ViewModel() {
    /**
     * Key of the chat being shown. setAndRefreshCurrentConversationData stores it, it is passed
     * with chatId to message lookups, and it may stay null.
     */
    var acknowledgementKey: String? = null
    /**
     * Id of the chat open here. saveDraft, mailTranscript, sendTypingStatus and
     * loadDraftIntoConversationAsync do nothing while it is null, and getLastOperatorMessage then
     * reports null.
     */
    var chatId: String? = null
    /**
     * When true, sendMessage leaves replyMessageUId in place. Adding a form or message outside a
     * trigger while a reply is pending sets it back to false, so the next send clears the reply.
     */
    var dismissEditReplyLayoutInNextUpdate: Boolean = false
    /**
     * Null until the first startNewConversation call, which sets it to true before launching the
     * request.
     */
    var isChatOpeningApiInProgress: Boolean? = null
    var isInitialTranscriptCallCompleted = false

    @JvmField
    var isMessagesApiInProgress = false
    var isMessagesReceivedAfterFirstApi: Boolean = false
    /**
     * The collector started by collectMessageDataTransferProgress. It is kept so that opening
     * another chat cancels the old collector instead of running a second one beside it.
     */
    private var messageDataTransferProgressJob: Job? = null
    /**
     * The collector started by loadMessages, cancelled in the same way when a chat is loaded
     * again.
     */
    private var messageLoadingJob: Job? = null

    /**
     * Each repository is taken from its getInstance on first use. The use cases below wrap one
     * repository each and are also built only when first read.
     */
    val messagesRepository: MessagesRepository by lazy {
        MessagesRepository.getInstance()
    }
    val conversationsRepository: ConversationsRepository by lazy {
        ConversationsRepository.getInstance()
    }
    val triggersRepository: TriggersRepository by lazy {
        TriggersRepository.getInstance()
    }
    val commonRepository: CommonRepository by lazy {
        CommonRepository.getInstance()
    }
    val brandRepository: BrandRepository by lazy {
        BrandRepository.getInstance()
    }
    val syncBrandStatusUseCase: SyncBrandStatusUseCase by lazy {
        SyncBrandStatusUseCase(brandRepository)
    }
    val syncFormUseCase: SyncFormUseCase by lazy {
        SyncFormUseCase(commonRepository)
    }
    val clearFormUseCase: ClearFormUseCase by lazy {
        ClearFormUseCase(commonRepository)
    }
    private val getFormUseCase: GetFormUseCase by lazy {
        GetFormUseCase(commonRepository)
    }
    private val getCurrentFormMessageUseCase: GetCurrentFormMessageUseCase by lazy {
        GetCurrentFormMessageUseCase(commonRepository)
    }
    val startNewConversation: StartNewConversation by lazy {
        StartNewConversation(conversationsRepository)
    }
    private val getFlowMessage: GetFlowMessage by lazy {
        GetFlowMessage(conversationsRepository)
    }
    val leaveAsMissedConversation: LeaveAsMissedConversation by lazy {
        LeaveAsMissedConversation(conversationsRepository)
    }
    val joinConversation: JoinConversation by lazy {
        JoinConversation(conversationsRepository)
    }
    val mailTranscriptUseCase: MailTranscriptUseCase by lazy {
        MailTranscriptUseCase(conversationsRepository)
    }
    val saveDraftMessage: SaveDraftMessage by lazy {
        SaveDraftMessage(conversationsRepository)
    }
    /**
     * Some methods reach past this use case to its repository, as addFormMessage does with
     * addFormMessage.
     */
    val addMessageUseCase: AddMessageUseCase by lazy {
        AddMessageUseCase(messagesRepository)
    }
    val getMessagesUseCase: GetMessagesUseCase by lazy {
        GetMessagesUseCase(messagesRepository)
    }
    val getMessageDataTransferProgressUseCase: GetMessageDataTransferProgressUseCase by lazy {
        GetMessageDataTransferProgressUseCase(messagesRepository)
    }
    private val loadDraftMessageIntoConversationFromForms: LoadDraftMessageIntoConversationFromForms by lazy {
        LoadDraftMessageIntoConversationFromForms(conversationsRepository)
    }
    val updateMessageExtras: UpdateMessageExtras by lazy {
        UpdateMessageExtras(messagesRepository)
    }
    val getTopAndBottomSyncCompletionData: GetTopAndBottomSyncCompletionData by lazy {
        GetTopAndBottomSyncCompletionData(messagesRepository)
    }
    private val getMessageUseCase: GetMessageUseCase by lazy {
        GetMessageUseCase(messagesRepository)
    }
    val getLastMessage: GetLastMessage by lazy {
        GetLastMessage(messagesRepository)
    }
    val syncMessage: SyncMessage by lazy {
        SyncMessage(messagesRepository)
    }
    val sendMessage: SendMessage by lazy {
        SendMessage(messagesRepository)
    }
    val sendContextMessage: SendContextMessage by lazy {
        SendContextMessage(messagesRepository)
    }
    val sendAllMessageAsSingleMessage: SendAllMessageAsSingleMessage by lazy {
        SendAllMessageAsSingleMessage(messagesRepository)
    }
    val retrySendingMessageUseCase: RetrySendingMessageUseCase by lazy {
        RetrySendingMessageUseCase(messagesRepository)
    }
    val deleteMessage: DeleteMessage by lazy {
        DeleteMessage(messagesRepository)
    }
    val updateMessageStatus: UpdateMessageStatus by lazy {
        UpdateMessageStatus(messagesRepository)
    }
    val cancelMessageTransfer: CancelMessageTransfer by lazy {
        CancelMessageTransfer(messagesRepository)
    }
    val syncMessagesTranscript: SyncMessagesTranscript by lazy {
        SyncMessagesTranscript(messagesRepository)
    }
    private val readMessage: ReadMessage by lazy {
        ReadMessage(messagesRepository)
    }
    val addMessages: AddMessages by lazy {
        AddMessages(messagesRepository)
    }
    private val isFeedbackExpired: IsFeedbackExpired by lazy {
        IsFeedbackExpired(messagesRepository)
    }
    val refreshMessages: RefreshMessages by lazy {
        RefreshMessages(messagesRepository)
    }
    val updateMessageTypingStatus: UpdateMessageTypingStatus by lazy {
        UpdateMessageTypingStatus(messagesRepository)
    }
    private val messageActionUseCases: MessageActionUseCases by lazy {
        MessageActionUseCases(messagesRepository)
    }
    val logDebugInfo: LogDebugInfo by lazy {
        LogDebugInfo(commonRepository)
    }
    private val updateConversation: UpdateConversation by lazy {
        UpdateConversation(conversationsRepository)
    }
    val initiateVTSTrigger: InitiateVTSTrigger by lazy {
        InitiateVTSTrigger(triggersRepository)
    }
    val initiateTrigger: InitiateTrigger by lazy {
        InitiateTrigger(triggersRepository)
    }
    val deleteFeedbackCardsIfExpiredUseCase: DeleteFeedbackCardsIfExpiredUseCase by lazy {
        DeleteFeedbackCardsIfExpiredUseCase(messagesRepository)
    }
    val callsRepository: CallsRepository by lazy {
        CallsRepository.getInstance()
    }
    val initiateCallUseCase: InitiateCallUseCase by lazy {
        InitiateCallUseCase(callsRepository)
    }

    /**
     * Messages of the open chat, newest first because loadMessages reverses what the store gives.
     * Entries may be null. getMessage and the position lookups search this list. It starts as an
     * empty list.
     */
    @JvmField
    val messagesMutableStateFlow: MutableStateFlow<List<Message?>?> =
        MutableStateFlow(emptyList())
    /**
     * Read-only view of the list above, created on first access.
     */
    val messagesStateFlow: StateFlow<List<Message?>?> by lazy {
        messagesMutableStateFlow.asStateFlow()
    }

    /**
     * Starts as MessageSyncData(true). syncTopSyncCompletionData replaces it with the repository's
     * top and bottom sync completion data for chatId.
     */
    @JvmField
    val messagesSyncDataMutableStateFlow: MutableStateFlow<MessageSyncData> =
        MutableStateFlow(MessageSyncData(true))
    val messagesSyncDataStateFlow: StateFlow<MessageSyncData> by lazy {
        messagesSyncDataMutableStateFlow.asStateFlow()
    }

    /**
     * Messages whose transfer is in progress for the open chat. Each emission of the progress use
     * case replaces the whole list.
     */
    @JvmField
    val messageDataTransferProgressMutableStateFlow: MutableStateFlow<List<Message>> =
        MutableStateFlow(emptyList())
    val messageDataTransferProgressStateFlow: StateFlow<List<Message>> by lazy {
        messageDataTransferProgressMutableStateFlow.asStateFlow()
    }

    /**
     * Message being edited, or null. While it is set, addMessage, addMessageAsync,
     * addMessageBlocking, addFormMessage and syncMessagesAsync add nothing; sendMessage passes it
     * to the send and then clears it.
     */
    var currentEditMessage: MutableStateFlow<Message?> = MutableStateFlow(null)
    /**
     * Unique id of the message being replied to. addMessage and addMessageAsync turn it into a
     * ReplyTo by finding that message in messagesStateFlow.
     */
    var replyMessageUId: MutableStateFlow<String?> = MutableStateFlow(null)
    var originalMessageContent: MutableStateFlow<String?> = MutableStateFlow(null)
    /**
     * Ids with a read request under way in readMessage; a second call for the same id while the
     * first runs is dropped.
     */
    private var currentOnGoingReadMessageIds: MutableSet<String> = mutableSetOf()

    /**
     * App-wide scope. Jobs launched on it are not cancelled when this view model is cleared, so
     * sends, retries, transcript syncs and callbacks can finish after the screen closes.
     */
    private val appScope: CoroutineScope
        get() = AppCoroutineScope

    /**
     * Adds one form question to the chat and broadcasts a refresh for chat.chid when the add
     * succeeds. completionBlock runs after any attempted add, whatever its result, but not when an
     * open edit makes the method return early.
     */
    suspend fun addFormMessage(
        chat: SalesIQChat,
        message: Form.Message,
        isDuringTrigger: Boolean = false,
        completionBlock: () -> Unit = {},
    ) {
        // A pending reply outside a trigger sets the flag to false, so the next sendMessage drops
        // the reply.
        if (replyMessageUId.value != null && !isDuringTrigger) {
            dismissEditReplyLayoutInNextUpdate = false
        }
        if (currentEditMessage.value != null) {
            return
        }

        val addMessageResult = addMessageUseCase.repository.addFormMessage(chat, message, true)

        if (addMessageResult.isSuccess) {
            sendRefreshBroadCast(chat.chid)
        }

        completionBlock()
    }

    /**
     * Cancels any earlier collector first so that only the open chat's progress reaches the state
     * flow. The new collector lives in viewModelScope and stops with it.
     */
    private fun collectMessageDataTransferProgress(chatId: String) {
        messageDataTransferProgressJob?.cancel()
        messageDataTransferProgressJob =
            viewModelScope.launch {
                getMessageDataTransferProgressUseCase.invoke(chatId).collect {
                    messageDataTransferProgressMutableStateFlow.value = it
                }
            }
    }

    /**
     * The Application held by the init provider. The !! throws a NullPointerException when that
     * provider's application is still null.
     */
    fun getApplication(): Application {
        val application = MobilistenInitProvider.application
        return application!!
    }

    /**
     * Used when the form and the department status no longer agree: either asks the
     * pending form question again, sends its already known answer as context, or
     * starts / leaves the conversation according to the department's status.
     */
    suspend fun handleFormAndDepartmentStatusDiffersFallback(
        chat: SalesIQChat?,
        appStatus: AppStatus?,
    ) {
        // The use case returns a flow of lists. Only the first message of the first emitted list
        // is used; with none stored, or with no chat found, the method returns at once.
        val questionMessages =
            getMessagesUseCase.invoke(acknowledgementKey, chatId, Message.Type.Question).data
        val questionMessage: Message? = questionMessages?.firstOrNull()?.firstOrNull()
        // A passed chat is used as given; otherwise the chat is looked up by acknowledgementKey.
        val currentChat = chat ?: LiveChatUtil.getChatWithAnyId(acknowledgementKey)
        val department = DepartmentsUtil.getDepartment(currentChat?.deptid)
        // The form message currently pending, or null when none is.
        val chatForm = getCurrentFormMessageUseCase.invoke().data
        if (questionMessage == null || currentChat == null) {
            return
        }

        // Value the visitor has already given for the field the form message asks for
        fun getFieldValue(message: Form.Message): String? {
            // Visitor name, email and phone come from preferences, and a name that
            // isAnnonVisitorbyName counts as anonymous gives null. A department field gives the
            // chat's department name, or null when that is empty. A campaign card gives one of two
            // app strings chosen by the stored subscription flag, but only once that flag has been
            // stored. Any other field gives null.
            val type = message.meta?.inputCard?.type
            if (type == Form.Message.Meta.InputCard.Type.VisitorName) {
                val visitorName = PreferencesUtil.getString(PreferenceKey.VisitorName, null)
                return if (LiveChatUtil.isAnnonVisitorbyName(visitorName)) null else visitorName
            }
            if (type == Form.Message.Meta.InputCard.Type.VisitorEmail) {
                return PreferencesUtil.getString(PreferenceKey.VisitorEmail, null)
            }
            if (type == Form.Message.Meta.InputCard.Type.VisitorPhone) {
                return PreferencesUtil.getString(PreferenceKey.VisitorPhone, null)
            }
            // Every field not named department ends in this block, and only a campaign card can
            // give a value here.
            if (message.meta?.fieldName != "department") {
                if (type == Form.Message.Meta.InputCard.Type.Campaign) {
                    val preferenceKey = PreferenceKey.IsCampaignSuggestionsSubscribed
                    if (PreferencesUtil.contains(preferenceKey)) {
                        return getApplication().getString(
                            if (PreferencesUtil.getBoolean(preferenceKey, false)) 2131886509 else 2131886508,
                        )
                    }
                }
                return null
            }
            val departmentName = currentChat.departmentName
            return if (departmentName.isNotNullAndNotEmpty()) departmentName else null
        }

        // Api names of the input card types already asked in the ongoing conversation; the
        // form-add path at the end of this method saves them.
        val appStatusBasedFormInputCardTypes =
            PreferencesUtil.getStringSet(PreferenceKey.OngoingConversationContextRequestedMessages)
        // Becomes true once any message of the status-based form still needs asking. With no saved
        // set, every message counts. With a saved set, a message is passed over only if its type
        // was already asked and it is skippable or already answered. Example: saved {name}, form
        // [name answered, email]: name is passed over, email sets this to true.
        var isQuestionRequired = false
        val appStatusBasedForm: Form? =
            if (appStatus != null) getFormUseCase.invoke(appStatus).data else null
        appStatusBasedForm?.messages?.forEach { formMessage ->
            val messageFieldValue = getFieldValue(formMessage)
            if (appStatusBasedFormInputCardTypes != null) {
                val type = formMessage.meta?.inputCard?.type
                val apiName =
                    if (type != null) Form.Message.Meta.InputCard.Type.getApiName(type) else null
                if (appStatusBasedFormInputCardTypes.contains(apiName)) {
                    if (formMessage.meta?.isSkippable == true || messageFieldValue.isNotNullAndNotEmpty()) {
                        return@forEach
                    }
                }
            }
            isQuestionRequired = true
        }

        // There is no current form message, but a form exists for the status. The form's first
        // message is added asynchronously, and nothing else happens here.
        if (chatForm == null && appStatusBasedForm != null) {
            addInlineFormMessageAsync(currentChat)
            return
        }

        // Nothing is left to ask, or there is no current form message. With a department id, the
        // form context is marked complete and the chat is started if the department is online, or
        // left as missed with the question's text if it is offline. Without a department id,
        // nothing is done.
        if (!isQuestionRequired || chatForm == null) {
            if (department?.id != null) {
                LiveChatUtil.setFormContextCompleted()
                if (department.isOnline == true) {
                    startNewConversation(
                        currentChat.convID,
                        department.id,
                        currentChat.status,
                        currentChat.attenderEmail,
                        currentChat.attenderid,
                        currentChat.isBotAttender,
                    )
                } else if (questionMessage.content != null) {
                    leaveAsMissedConversation(
                        currentChat.chid,
                        currentChat.convID,
                        department.id,
                        questionMessage.content,
                        AppInfo.getScopeId(),
                    )
                } else {
                    LiveChatUtil.log("Question content is null")
                }
            }
            return
        }

        // From here a question is still needed and chatForm is set. The form context is marked
        // started, auto reply is switched on, and the stored question is sent without touching its
        // sending status.
        LiveChatUtil.setFormContextStarted()
        PreferencesUtil.putBoolean(PreferenceKey.IsOngoingConversationContextAutoReplyOn, true)
            .apply()
        sendDorveNoFormQuestion(currentChat, questionMessage, appStatus, false)

        // Without meta there is no field to answer, so the method stops after sending the
        // question.
        if (chatForm.meta == null) {
            return
        }
        val inputCardType = chatForm.meta.inputCard?.type
        var fieldValue = getFieldValue(chatForm)
        val messageType: Message.Type
        // A skippable field with no known value is answered with a Skip message whose text is "-".
        if (fieldValue.isNullOrEmpty() && chatForm.meta.isSkippable == true) {
            messageType = Message.Type.Skip
            fieldValue = "-"
        } else {
            messageType = Message.Type.Text
        }
        // True only when a saved set exists and holds this field's input card api name.
        val isAlreadyRequested = if (appStatusBasedFormInputCardTypes != null) {
            appStatusBasedFormInputCardTypes.contains(
                if (inputCardType != null) Form.Message.Meta.InputCard.Type.getApiName(inputCardType) else null,
            )
        } else {
            false
        }

        // Both branches need a non-empty fieldValue. This includes the "-" set above, so an
        // already-asked skippable field is sent as a Skip.
        if ((isAlreadyRequested || chatForm.meta.fieldName == "department") && fieldValue.isNotNullAndNotEmpty()) {
            // The answer is already known, so it is sent as a context message instead of asking again
            if (currentChat.chid != null) {
                // The server's current time, as a string, is sent as the message time.
                val time = ServerTime.getCurrentTime().toString()
                val result = sendContextMessage.repository.sendContextMessage(
                    currentChat.convID,
                    currentChat.chid!!,
                    fieldValue,
                    time,
                    messageType,
                    true,
                    true,
                    true,
                )
                if (result.isSuccess) {
                    sendRefreshBroadCast(currentChat.chid, currentChat.convID)
                }
                // Only a FallbackError with a known department leads to starting or leaving the
                // chat, as in the no-question branch above. A null error maps to GenericError and
                // so never takes this path, and any other error leaves things as they are.
                val module = ErrorModule.Messages
                if (!result.isSuccess) {
                    val error = result.error
                    val errorType = if (error != null) error.toErrorType(module) else GenericError
                    if (errorType == FallbackError && department?.id != null) {
                        if (department.isOnline == true) {
                            startNewConversation(
                                currentChat.convID,
                                department.id,
                                currentChat.status,
                                currentChat.attenderEmail,
                                currentChat.attenderid,
                                currentChat.isBotAttender,
                            )
                        } else if (questionMessage.content != null) {
                            leaveAsMissedConversation(
                                currentChat.chid,
                                currentChat.convID,
                                department.id,
                                questionMessage.content,
                                AppInfo.getScopeId(),
                            )
                        } else {
                            LiveChatUtil.log("Question content is null")
                        }
                    }
                }
            }
            return
        }

        // Otherwise the form message is added to the chat. On success its input card api name
        // joins the saved set, starting a new HashSet when none was stored, so that a later pass
        // knows the field was asked.
        val addMessageResult = addMessageUseCase.repository.addFormMessage(currentChat, chatForm, false)
        if (addMessageResult.isSuccess) {
            var requestedInputCardTypes = appStatusBasedFormInputCardTypes
            if (requestedInputCardTypes == null) {
                requestedInputCardTypes = HashSet()
            }
            if (inputCardType != null) {
                requestedInputCardTypes.add(Form.Message.Meta.InputCard.Type.getApiName(inputCardType))
            }
            PreferencesUtil.putStringSet(
                PreferenceKey.OngoingConversationContextRequestedMessages,
                requestedInputCardTypes,
            ).apply()
        }
        // With no chat open here, the draft is not loaded.
        val currentChatId = chatId ?: return
        loadDraftIntoConversation(currentChatId)
    }

    /**
     * Runs the trigger use case on the IO dispatcher and returns its result, passing the arguments
     * in the use case's own order.
     */
    private suspend fun initiateTrigger(
        trigger: Trigger,
        message: String,
        title: String?,
        deptId: String?,
        isInformation: Boolean,
        triggerParam: String? = null,
        isOperatorInitiated: Boolean = false,
        isFromTriggerCallback: Boolean = false,
        isTriggeredFromCode: Boolean = false,
    ): SalesIQResult<*> {
        return withContext(Dispatchers.IO) {
            initiateTrigger.invoke(
                trigger,
                triggerParam,
                title,
                message,
                isTriggeredFromCode,
                deptId,
                isInformation,
                isOperatorInitiated,
                isFromTriggerCallback,
            )
        }
    }

    /**
     * Wrapper on the IO dispatcher for the VTS trigger use case; initiateTriggerApi chooses it
     * when tracking is on and no trigger parameter is given.
     */
    private suspend fun initiateVTSTriggerApi(
        deptId: String,
        isInformation: Boolean,
        type: String? = null,
        isTriggeredFromCode: Boolean = false,
    ): SalesIQResult<*> {
        return withContext(Dispatchers.IO) {
            initiateVTSTrigger.invoke(
                type,
                isInformation,
                deptId,
                isTriggeredFromCode,
            )
        }
    }

    /**
     * Tells start-chat listeners about the chat found by any id, or reports ChatUnavailable when
     * no chat matches the key.
     */
    suspend fun invokeStartChatCallback(acknowledgementKey: String) {
        val chat = LiveChatUtil.getChatWithAnyId(acknowledgementKey)
        val result = if (chat != null) {
            ChatResult(chat)
        } else {
            ChatResult(ChatError.ChatUnavailable)
        }
        ChatCallbacks.notifyStartChat(acknowledgementKey, result)
    }

    /**
     * Wraps the failed result's code and message in a ChatApiError; a missing code is sent as -1.
     */
    suspend fun invokeStartChatCallbackFailure(acknowledgementKey: String, error: SalesIQError) {
        val apiError = ChatApiError(error.code ?: -1, error.message)
        ChatCallbacks.notifyStartChat(acknowledgementKey, ChatResult(apiError))
    }

    /**
     * Loads the form draft into the chat, then broadcasts a refresh unless a message with a
     * non-empty unique id is being edited.
     */
    suspend fun loadDraftIntoConversation(chatId: String) {
        loadDraftMessageIntoConversationFromForms.repository.loadDraftMessageIntoConversation(chatId)
        val uniqueID = currentEditMessage.value?.uniqueID
        if (uniqueID.isNullOrEmpty()) {
            sendRefreshBroadCast(chatId)
        }
    }

    /**
     * Cancels the previous loading job so that only one chat's messages feed the state flow. A
     * null flow leaves the last list in place.
     */
    fun loadMessages(
        acknowledgementKey: String?,
        chatId: String?,
    ) {
        messageLoadingJob?.cancel()
        messageLoadingJob =
            viewModelScope.launch(Dispatchers.IO) {
                getMessagesUseCase.invoke(acknowledgementKey, chatId).data?.collect {
                    // the store gives them oldest first; the screen lists the newest first
                    messagesMutableStateFlow.value = it.reversed()
                }
            }
    }

    /**
     * Runs in appScope and does nothing when chatId is null.
     */
    private fun refreshMessages(
        acknowledgementKey: String?,
        chatId: String?,
    ) {
        appScope.launch {
            refreshMessages.invoke(acknowledgementKey, chatId ?: return@launch)
        }
    }

    /**
     * Sends the question's content to the form sync for an app status. The status is appStatus if
     * given; otherwise it is worked out from the chat's conversation id (or acknowledgementKey),
     * its department and its trigger flag. With shouldUpdateSendingStatus, the message is marked
     * Sending first and Sent or Failure afterwards. On success, the conversation's start-chat
     * listeners get FormPending. action receives the success flag on the UI thread.
     */
    suspend fun sendDorveNoFormQuestion(
        chat: SalesIQChat?,
        message: Message,
        appStatus: AppStatus? = null,
        shouldUpdateSendingStatus: Boolean = true,
        action: ((Boolean) -> Unit)? = null,
    ) {
        // Writes the current call stack to the log.
        LiveChatUtil.log("sendDorveNoFormQuestion-viewModel " + Log.getStackTraceString(Throwable()))
        if (shouldUpdateSendingStatus) {
            syncMessage.invoke(
                message.copy(
                    status = Message.Status.Sending,
                ),
                true,
            )
        }
        val syncFormUseCase = syncFormUseCase
        val content = message.content
        val status = appStatus ?: FormStatusUtil.getAppStatus(
            chat?.convID ?: acknowledgementKey,
            chat?.deptid,
            chat != null && chat.isTriggeredChat,
        )
        val response = syncFormUseCase.repository.syncForm(true, content, status)
        if (response.isSuccess) {
            val convID = chat?.convID
            if (convID != null) {
                ChatCallbacks.notifyStartChat(convID, ChatResult(ChatError.FormPending))
            }
        }
        if (shouldUpdateSendingStatus) {
            // The final status is written only through the repository's local data source.
            updateMessageStatus.repository.getLocalDataSource().updateStatus(
                message.chatId,
                message.uniqueID,
                if (response.isSuccess) Message.Status.Sent else Message.Status.Failure,
            )
        }
        AppCoroutineScope.runOnUiThread {
            action?.invoke(response.isSuccess)
        }
    }

    /**
     * Sends a local "receivelivechat" broadcast with message "refreshchat", each id that is given,
     * and, when asked, a StartWaitingTimer flag. With both ids null nothing is sent. It needs the
     * init provider's application, and the !! throws when that is null.
     */
    fun sendRefreshBroadCast(
        chatId: String? = null,
        conversationId: String? = null,
        SendStartWaitingTimer: Boolean = false,
    ) {
        if (chatId != null || conversationId != null) {
            val localbroadcastmanager =
                LocalBroadcastManager.getInstance(MobilistenInitProvider.application!!)
            val intent = Intent("receivelivechat")
            intent.putExtra("message", "refreshchat")
            chatId?.let {
                intent.putExtra("chid", it)
            }
            conversationId?.let {
                intent.putExtra("conversation_id", it)
            }
            if (SendStartWaitingTimer) {
                intent.putExtra("StartWaitingTimer", true)
            }
            localbroadcastmanager.sendBroadcast(intent)
        }
    }

    /**
     * Stores the messages in appScope; while an edit is open they are not added by this call.
     */
    fun syncMessagesAsync(
        messages: List<Message>,
        visitorDataId: Long? = null,
    ) {
        if (currentEditMessage.value == null) {
            appScope.launch {
                addMessages.invoke(messages, visitorDataId)
            }
        }
    }

    /**
     * Reads the sync completion data for chatId, which may be null, and publishes it on the sync
     * state flow.
     */
    fun syncTopSyncCompletionData() {
        appScope.launch {
            messagesSyncDataMutableStateFlow.value = getTopAndBottomSyncCompletionData.invoke(chatId)
        }
    }

    /**
     * Appends content and a line break to the named file, creating the file first if it is
     * missing. Any I/O error is logged, and the file is returned whether or not the write worked.
     */
    fun writeStringToFile(content: StringBuilder, fileName: String): File {
        val file = FileUtils.getFileFromDisk(fileName)
        runCatching {
            file.createNewFile()
            BufferedWriter(
                FileWriter(file, true),
            ).use { writer ->
                writer.append(content)
                writer.newLine()
            }
        }.exceptionOrNull()?.let {
            LiveChatUtil.log(it)
        }
        return file
    }

    @JvmOverloads
    fun addFormMessageAsync(
        chat: SalesIQChat,
        message: Form.Message,
        isDuringTrigger: Boolean = false,
        onComplete: () -> Unit = {},
    ) {
        viewModelScope.launch {
            addFormMessage(chat, message, isDuringTrigger, onComplete)
        }
    }

    /**
     * Adds the first message of the form for the app status of the chat's department, if such a
     * form has messages. Runs in appScope.
     */
    fun addInlineFormMessageAsync(chat: SalesIQChat) {
        appScope.launch {
            getCurrentForm(chat.deptid)?.messages?.firstOrNull()?.let {
                addFormMessage(chat, it)
            }
        }
    }

    /**
     * Syncs the message into the store with the pending reply attached; nothing happens while an
     * edit is open. The reply is found among the messages on screen, so a reply id missing from
     * that list gives a null replyTo.
     */
    suspend fun addMessage(
        message: Message,
        isDuringTrigger: Boolean = true,
    ) {
        if (currentEditMessage.value == null) {
            syncMessage.invoke(
                if (replyMessageUId.value != null) {
                    message.copy(
                        replyTo = getMessage(replyMessageUId.value)?.toReplyTo(),
                    )
                } else {
                    message
                },
                isDuringTrigger,
            )
        }
    }

    @JvmOverloads
    fun addMessageAsync(
        message: Message,
        isDuringTrigger: Boolean = false,
        onComplete: () -> Unit = {},
    ) {
        // The reply id is read once before launching, so the coroutine uses the value from call
        // time even if the field changes meanwhile.
        val truncatedUniqueID = replyMessageUId.value
        if (truncatedUniqueID != null && !isDuringTrigger) {
            dismissEditReplyLayoutInNextUpdate = false
        }
        if (currentEditMessage.value == null) {
            viewModelScope.launch(Dispatchers.IO) {
                syncMessage.invoke(
                    if (truncatedUniqueID != null) {
                        message.copy(replyTo = getMessage(truncatedUniqueID)?.toReplyTo())
                    } else {
                        message
                    },
                    isDuringTrigger,
                )
                // onComplete runs on the IO dispatcher after the sync. It is never called while an
                // edit is open.
                onComplete()
            }
        }
    }

    /**
     * Blocks the calling thread until addMessage returns; the edit check runs here and again
     * inside addMessage.
     */
    fun addMessageBlocking(message: Message, isDuringTrigger: Boolean = true) {
        if (currentEditMessage.value == null) {
            runBlocking {
                addMessage(message, isDuringTrigger)
            }
        }
    }

    /**
     * Runs in viewModelScope, so the cancel is dropped if the view model is cleared first.
     */
    fun cancelMessageTransfer(chatId: String, messageId: String) {
        viewModelScope.launch {
            cancelMessageTransfer.invoke(chatId, messageId)
        }
    }

    /**
     * Runs in appScope and keeps running after this view model is cleared.
     */
    fun deleteFeedbackCardsIfExpired(chatId: String) {
        appScope.launch {
            deleteFeedbackCardsIfExpiredUseCase.invoke(chatId)
        }
    }

    /**
     * Deletes by id in viewModelScope; isRemote is passed on to the use case.
     */
    fun deleteMessage(chatId: String, messageId: String, isRemote: Boolean = false) {
        viewModelScope.launch {
            deleteMessage.invoke(chatId, messageId, isRemote)
        }
    }

    /**
     * Goes straight to the repository in appScope, so the remote delete keeps running after the
     * screen closes.
     */
    fun deleteMessageFromRemote(conversationId: String, messageUId: String) {
        appScope.launch {
            messagesRepository.deleteMessageFromRemote(conversationId, messageUId)
        }
    }

    /**
     * Passes 0 for both time values and null for the second argument to the conversation update.
     */
    suspend fun endChatTimer(chatId: String) {
        updateConversation.invoke(chatId, null, 0L, 0L)
    }

    /**
     * With a department, its isOnline decides, and a null isOnline counts as Offline. Without one,
     * the stored AppChatStatus preference decides and defaults to Offline. Example: department
     * null and preference true gives Online.
     */
    fun getAppStatus(department: Channel.Department? = null): AppStatus {
        return department?.let {
            if (it.isOnline == true) AppStatus.Online else AppStatus.Offline
        } ?: if (PreferencesUtil.getBoolean(PreferenceKey.AppChatStatus, false)) {
            AppStatus.Online
        } else {
            AppStatus.Offline
        }
    }

    /**
     * Form configured for the app status of deptId's department.
     */
    fun getCurrentForm(deptId: String?): Form? {
        return getFormUseCase.invoke(getAppStatus(deptId)).data
    }

    fun getCurrentFormMessage(): Form.Message? = getCurrentFormMessageUseCase.invoke().data

    /** The first message of the chat [chatId] (or of [acknowledgementKey]'s chat). */
    suspend fun getFirstMessage(acknowledgementKey: String?, chatId: String): Message? {
        return getMessageUseCase.repository.getMessages(
            acknowledgementKey,
            chatId,
        ).data?.firstOrNull()
    }

    /** The last message of the chat [chatId] (or of [acknowledgementKey]'s chat). */
    suspend fun getLastMessage(
        acknowledgementKey: String?,
        chatId: String,
    ): Message? = getMessageUseCase.repository.getMessages(
        acknowledgementKey,
        chatId,
    ).data?.lastOrNull()

    /**
     * Calls onComplete on the IO dispatcher, with null when no chat is open or no last message is
     * found.
     */
    fun getLastOperatorMessage(onComplete: (Message?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            onComplete(chatId?.let { getLastMessage.invoke(it).data })
        }
    }

    /** The reference a reply carries to the message it answers. */
    private fun Message.toReplyTo(): Message.ReplyTo =
        Message.ReplyTo(id ?: uniqueID, sender, displayName, content, messageType)

    /**
     * Searches only the list now in messagesStateFlow, so a message not loaded there gives null. A
     * null uniqueId matches a null entry or an entry whose uniqueID is null.
     */
    fun getMessage(uniqueId: String?): Message? {
        return messagesStateFlow.value?.firstOrNull {
            it?.uniqueID == uniqueId
        }
    }

    /**
     * Index in the newest-first list. indexOfFirst gives -1 for no match, and orDefault(-1) covers
     * a null list.
     */
    fun getMessagePositionById(id: String): Int {
        return messagesStateFlow.value?.indexOfFirst {
            it?.id == id
        }.orDefault(-1)
    }

    /**
     * Same as getMessagePositionById, but matched on uniqueID.
     */
    fun getMessagePositionUID(id: String): Int {
        return messagesStateFlow.value?.indexOfFirst {
            it?.uniqueID == id
        }.orDefault(-1)
    }

    /**
     * First question message of the chat, taken from the first list the flow emits and looked up
     * by chatId alone.
     */
    suspend fun getQuestion(
        chatId: String,
    ): Message? {
        val questionMessages = getMessagesUseCase.invoke(null, chatId, Message.Type.Question).data
            ?: return null
        return questionMessages.firstOrNull()?.firstOrNull()
    }

    /**
     * Blocks the calling thread on the IO dispatcher until getQuestion returns.
     */
    fun getQuestionBlocking(
        chatId: String,
    ): Message? = runBlocking(Dispatchers.IO) {
        getQuestion(chatId)
    }

    /**
     * Only WaitingMessage is handled. The configured chat "waiting_message" is used, with
     * placeholders filled from the chat when the text contains "%". When the setting is missing or
     * empty, an app string resource is used. A null chatId falls back to the open chat's id.
     */
    fun getStatusMessage(
        chatId: String?,
        type: StatusMessageType,
    ): String {
        val visitorChatId = chatId ?: this.chatId ?: ""
        val repository = getFlowMessage.repository
        return when (type) {
            StatusMessageType.WaitingMessage -> {
                val chatConfig = repository.getPreferenceHelper()
                    .getConfiguration()
                    ?.get("chat")
                    ?.toJsonObjectOrNull()
                var waitingMessage = chatConfig?.get("waiting_message")?.asStringOrNull()
                if (!waitingMessage.isNullOrEmpty()) {
                    if (waitingMessage.contains("%", false)) {
                        waitingMessage = PlaceholderUtil.replacePlaceholders(
                            waitingMessage,
                            LiveChatUtil.getChat(visitorChatId),
                        )
                    }
                } else {
                    waitingMessage = null
                }
                if (waitingMessage == null) {
                    waitingMessage = repository.context.getString(2131886541)
                }
                waitingMessage ?: ""
            }
        }
    }

    /**
     * With tracking on and no trigger parameter, the VTS trigger path is taken; otherwise the
     * general trigger use case runs. Both run on the IO dispatcher and return the use case's
     * result.
     */
    suspend fun initiateTriggerApi(
        trigger: Trigger,
        message: String,
        title: String?,
        deptId: String?,
        triggerParam: String? = null,
        isInformation: Boolean,
        isOperatorInitiated: Boolean = false,
        isFromTriggerCallback: Boolean = false,
        isTriggeredFromCode: Boolean = false,
    ): SalesIQResult<*> {
        if (UTSUtil.isTrackingEnabled() && triggerParam.isNullOrEmpty()) {
            return initiateVTSTriggerApi(message, isInformation, triggerParam, isTriggeredFromCode)
        }
        return initiateTrigger(
            trigger,
            message,
            title,
            deptId,
            isInformation,
            triggerParam,
            isOperatorInitiated,
            isFromTriggerCallback,
            isTriggeredFromCode,
        )
    }

    /**
     * Runs in appScope, so listeners are told even if the screen closes first.
     */
    fun invokeStartChatCallbackAsync(acknowledgementKey: String) {
        appScope.launch {
            invokeStartChatCallback(acknowledgementKey)
        }
    }

    /**
     * A null result from the use case counts as disabled.
     */
    fun isActionEnabled(messageAction: MessageAction): Boolean =
        messageActionUseCases.invoke(messageAction).data.orFalse()

    /**
     * If forms are changed & question is already sent,
     * check if new form contains initial questions,
     * return bool accordingly
     */
    fun isAllFormMessagesReceived(deptId: String?): Boolean {
        val appStatus = getAppStatus(deptId)
        val form = getFormUseCase.invoke(appStatus).data
        // The check runs only when the status's form is not optional, or when a form or current
        // form message exists; otherwise the answer is true. The answer is false only when both
        // the form and the current form message still have unsent messages.
        if (!appStatus.isFormOptional() || form != null || getCurrentFormMessage() != null) {
            if (!Form.isAllMessagesSent(form, false, acknowledgementKey)) {
                if (!Form.Message.isAllMessagesSent(getCurrentFormMessage(), acknowledgementKey)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Same as [isAllFormMessagesReceived], for a form shown during a trigger
     */
    fun isAllFormMessagesReceivedForTrigger(deptId: String?): Boolean {
        val appStatus = getAppStatus(deptId)
        val form = getFormUseCase.invoke(appStatus).data
        var isReceived = true
        if (!appStatus.isFormOptional() || form != null || getCurrentFormMessage() != null) {
            // This differs from isAllFormMessagesReceived only in passing true as the form check's
            // second argument.
            if (!Form.isAllMessagesSent(form, true, acknowledgementKey)) {
                if (!Form.Message.isAllMessagesSent(getCurrentFormMessage(), acknowledgementKey)) {
                    isReceived = false
                }
            }
        }
        return isReceived
    }

    /**
     * The restriction check runs in viewModelScope, so onComplete is called on the main thread.
     */
    fun isMultipleChatRestrictedAsync(onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            onComplete(LiveChatUtil.isMultipleChatRestricted())
        }
    }

    /**
     * Runs in appScope and keeps running after this view model is cleared.
     */
    fun join(chatId: String, conversationId: String) {
        appScope.launch {
            joinConversation.invoke(chatId, conversationId)
        }
    }

    /**
     * The fallback in handleFormAndDepartmentStatusDiffersFallback passes the chat's convID as
     * acknowledgementKey. The request runs in appScope.
     */
    fun leaveAsMissedConversation(
        chatId: String,
        acknowledgementKey: String,
        departmentId: String,
        message: String,
        scopeId: String?,
    ) {
        appScope.launch {
            leaveAsMissedConversation.invoke(
                chatId,
                acknowledgementKey,
                departmentId,
                message,
                scopeId,
            )
        }
    }

    /**
     * chatId is read inside the coroutine, so it is the value at run time; when that is null,
     * nothing is loaded.
     */
    fun loadDraftIntoConversationAsync() {
        appScope.launch {
            chatId?.let {
                loadDraftIntoConversation(it)
            }
        }
    }

    /**
     * Runs in appScope.
     */
    fun logDebugInfo(debugInfoData: DebugInfoData) {
        appScope.launch {
            logDebugInfo.invoke(debugInfoData)
        }
    }

    /**
     * A null email returns before the please-wait toast is shown. When chatId is null, the
     * coroutine ends and onComplete is never called. Otherwise onComplete gets the success flag
     * and the error.
     */
    fun mailTranscript(emailId: String? = null, onComplete: (Boolean, SalesIQError?) -> Unit) {
        emailId ?: return
        ToastUtil.show(R.string.zohosalesiq_pleasewait)
        appScope.launch {
            val result = mailTranscriptUseCase.invoke(chatId ?: return@launch, emailId)
            onComplete(result.isSuccess, result.error)
        }
    }

    /**
     * The id stays in the set only for the length of the request, so a later call can read the
     * same message again.
     */
    suspend fun readMessage(acknowledgementKey: String, messageId: String) {
        if (!currentOnGoingReadMessageIds.contains(messageId)) {
            currentOnGoingReadMessageIds.add(messageId)
            readMessage.repository.readMessage(acknowledgementKey, messageId)
            currentOnGoingReadMessageIds.remove(messageId)
        }
    }

    /**
     * Clears edit and reply state; dismissEditReplyLayoutInNextUpdate is left as it is.
     */
    fun resetMessageActionState() {
        currentEditMessage.value = null
        replyMessageUId.value = null
    }

    fun retrySendingMessage(message: Message, action: ((Boolean) -> Unit)? = null) {
        // Runs in appScope, so the retry continues after this view model is cleared.
        val job = appScope.launch {
            val result = retrySendingMessageUseCase.invoke(message)
            // the callback touches the chat screen's views: it runs on the main thread
            AppCoroutineScope.runOnUiThread { action?.invoke(result.isSuccess) }
        }
        // A chained message registers the same job under every chained id, keyed with the
        // message's own chatId. Otherwise the key uses this view model's chatId and the message's
        // unique id, which a cancel looks it up by.
        if (!message.extras?.chainedMessageIds.isNullOrEmpty()) {
            message.extras?.chainedMessageIds?.forEach { id ->
                UploadManager.uploadJobs["${message.chatId}_$id"] = job
            }
        } else {
            UploadManager.uploadJobs["${chatId}_${message.uniqueID}"] = job
        }
    }

    /** The typing state last reported for this chat; only a change is sent. */
    private var reportedTyping = false

    /** Tells the chat's operator that the visitor started or stopped typing. */
    fun sendTypingStatus(typing: Boolean) {
        // With no chat open, nothing is sent and the reported state stays the same.
        val currentChatId = chatId ?: return
        if (typing == reportedTyping) return
        // The flag is updated before the request launches, so a send that fails still counts as
        // reported. Example: true then true sends once.
        reportedTyping = typing
        viewModelScope.launch {
            conversationsRepository.sendTypingStatus(currentChatId, typing)
        }
    }

    /**
     * Skipped when no chat is open at run time; a null content is passed on as it is.
     */
    fun saveDraft(content: String?) {
        viewModelScope.launch {
            saveDraftMessage.invoke(chatId ?: return@launch, content)
        }
    }

    /**
     * One job sends all the messages together. It is registered in UploadManager.uploadJobs under
     * each message's "chatId_uniqueID" key.
     */
    fun sendAllAsSingleMessage(
        acknowledgementKey: String?,
        chatId: String,
        visitorId: String,
        messages: List<Message>,
    ) {
        val job =
            appScope.launch {
                sendAllMessageAsSingleMessage.invoke(
                    acknowledgementKey,
                    chatId,
                    visitorId,
                    messages,
                )
            }
        for (message in messages) {
            UploadManager.uploadJobs["${chatId}_${message.uniqueID}"] = job
        }
    }

    /**
     * Both callbacks run one after the other in appScope after the send, whatever its result.
     */
    fun sendContextMessage(
        chatId: String,
        userMessage: String?,
        messageType: Message.Type = Message.Type.Text,
        onVisitorMessagePersisted: (() -> Unit)? = null,
        onTriggerRequestCompleted: (() -> Unit)? = null,
    ) {
        appScope.launch {
            sendContextMessage.invoke(chatId, userMessage, messageType)
            onVisitorMessagePersisted?.invoke()
            onTriggerRequestCompleted?.invoke()
        }
    }

    /**
     * The log lines go through the send-message use case on the IO dispatcher in viewModelScope.
     */
    fun sendLog(
        encryptedConversationId: String,
        acknowledgementKey: String?,
        chatId: String,
        logs: ArrayList<String>,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            sendMessage.invoke(encryptedConversationId, acknowledgementKey, chatId, logs)
        }
    }

    /**
     * Reads the reply id and the edit message at call time, then launches the send in appScope.
     * When a file or attachment is given, the job is registered under "chatId_clientMessageId".
     * The edit is cleared afterwards, and the reply too unless dismissEditReplyLayoutInNextUpdate
     * is set; both happen even when doNotSend skips the send.
     */
    fun sendMessage(
        acknowledgementKey: String?,
        chatId: String,
        visitorId: String,
        content: String?,
        messageType: Message.Type = Message.Type.Text,
        clientMessageId: String,
        attachment: Message.Attachment? = null,
        extras: Message.Extras? = null,
        respondedMessage: Message.RespondedMessage? = null,
        file: File? = null,
        doNotSend: Boolean = false,
    ) {
        if (!doNotSend) {
            val uid = replyMessageUId.value
            val editMessage = currentEditMessage.value
            val job =
                appScope.launch {
                    sendMessage.invoke(
                        acknowledgementKey,
                        chatId,
                        visitorId,
                        clientMessageId,
                        uid,
                        editMessage,
                        content,
                        messageType,
                        attachment,
                        extras,
                        respondedMessage,
                        file,
                    )
                }
            // True when either a file or an attachment is given.
            if ((file ?: attachment) != null) {
                UploadManager.uploadJobs["${chatId}_$clientMessageId"] = job
            }
        }
        // When dismissEditReplyLayoutInNextUpdate is true, the reply stays for the next message.
        if (replyMessageUId.value != null && !dismissEditReplyLayoutInNextUpdate) {
            replyMessageUId.value = null
        }
        currentEditMessage.value = null
    }

    /**
     * Runs in appScope with no appStatus and with sending-status updates on.
     */
    fun sendDorveNoFormQuestionAsync(
        chat: SalesIQChat?,
        message: Message,
        action: ((Boolean) -> Unit)?,
    ) {
        appScope.launch {
            sendDorveNoFormQuestion(
                chat = chat,
                message = message,
                action = action,
            )
        }
    }

    /**
     * The key counts as changed whenever it differs from the stored one, null included. The chat
     * id counts as changed when it differs or none was stored. Any change restarts, for the given
     * ids and in this order: sync data, refresh, message loading, transfer progress and the
     * new-message wait. Example: same key, chatId "a" then "b" restarts everything.
     */
    fun setAndRefreshCurrentConversationData(
        acknowledgementKey: String?,
        chatId: String,
    ) {
        var isDataChanged = false
        // Going from a stored key to null also counts as a change and clears the stored key.
        if ((this.acknowledgementKey == null && acknowledgementKey.isNotNullAndNotEmpty()) ||
            acknowledgementKey != this.acknowledgementKey
        ) {
            this.acknowledgementKey = acknowledgementKey
            isDataChanged = true
        }
        if (this.chatId != null && chatId == this.chatId) {
            // chat id is same, no need to change
        } else {
            isDataChanged = true
            this.chatId = chatId
            // A new chat starts with no typing reported, so its first typing true is sent.
            reportedTyping = false
        }
        if (isDataChanged) {
            syncTopSyncCompletionData()
            refreshMessages(acknowledgementKey, chatId)
            loadMessages(acknowledgementKey, chatId)
            collectMessageDataTransferProgress(chatId)
            listenForNewMessages(acknowledgementKey, chatId)
        }
    }

    /**
     * While this chat is open here, waits on the chat server for its new messages (operator
     * messages, the chat's own info messages) and stores them as they come; the conversation's
     * state is taken again after each, and the chat screens are told. Ends with the view model or
     * when another chat is opened; a failed wait is tried again after a growing pause. The chat
     * socket is opened as well: what the operator does is pushed on it as it happens.
     */
    private fun listenForNewMessages(acknowledgementKey: String?, chatId: String) {
        SocketClient.connect()
        // The previous chat's loop is cancelled before the temp-id check, so opening a chat that
        // has not started yet also stops the old wait.
        newMessagesJob?.cancel()
        // a chat that is not started yet has no messages on the server to wait for
        if (chatId.equals("temp_chid", ignoreCase = true) || chatId.equals("trigger_temp_chid", ignoreCase = true)) return
        newMessagesJob = viewModelScope.launch(Dispatchers.IO) {
            var failures = 0
            // isActive ends the loop once the job is cancelled, and delay also returns early on
            // cancellation.
            while (isActive) {
                val result = messagesRepository.awaitNewMessages(acknowledgementKey, chatId, NEW_MESSAGES_WAIT_SECONDS)
                if (result.isSuccess) {
                    failures = 0
                    // A success with no new messages, or with a null count, goes straight into the
                    // next wait.
                    if (result.data.orZero() > 0) {
                        // messages that came while the chat is on screen are read: the server counts none of them unread
                        if (ChatPushHandler.getInstance().isOnScreen(chatId)) readUpToLastMessage(chatId)
                        // Joins again to take up the conversation's state, then broadcasts with
                        // acknowledgementKey as the conversation id.
                        joinConversation.repository.joinConversation(chatId)
                        sendRefreshBroadCast(chatId, acknowledgementKey)
                    }
                } else {
                    // Back-off is 2 s after one failure and 4 s after two, capped at 30 s from the
                    // fifteenth failure on; a success resets the count.
                    failures++
                    delay(minOf(NEW_MESSAGES_RETRY_MILLIS * failures, NEW_MESSAGES_MAX_RETRY_MILLIS))
                }
            }
        }
    }

    /** Tells the server that the visitor has read [chatId] up to its last stored message. */
    suspend fun readUpToLastMessage(chatId: String) {
        // Nothing is sent when the chat has no stored last message.
        messagesRepository.getLastMessage(chatId).data?.let { messagesRepository.readMessage(chatId, it.uniqueID) }
    }

    /**
     * The wait loop running from listenForNewMessages, cancelled when another chat is opened.
     */
    private var newMessagesJob: Job? = null

    /**
     * Treats a missing count as zero new messages.
     */
    private fun Int?.orZero(): Int = this ?: 0

    private companion object {
        /**
         * Passed to awaitNewMessages as the length of each wait, in seconds.
         */
        const val NEW_MESSAGES_WAIT_SECONDS = 20
        /**
         * Pause for each failure in a row: the n-th failure waits n × 2 s.
         */
        const val NEW_MESSAGES_RETRY_MILLIS = 2_000L
        /**
         * Upper bound on that pause, reached at the fifteenth failure in a row.
         */
        const val NEW_MESSAGES_MAX_RETRY_MILLIS = 30_000L
    }

    /**
     * Runs in appScope with the given context and chat.
     */
    fun startCall(context: Context, chat: SalesIQChat) {
        appScope.launch {
            initiateCallUseCase.invoke(context, chat)
        }
    }

    /**
     * Marks the opening request as in progress and launches it in appScope. A start with no data
     * does nothing more.
     */
    fun startNewConversation(
        acknowledgementKey: String,
        departmentId: String,
        status: Int,
        attenderEmail: String?,
        attenderId: String?,
        isBotAttender: Boolean,
    ) {
        isChatOpeningApiInProgress = true
        appScope.launch {
            startNewConversation.invoke(
                acknowledgementKey,
                departmentId,
                status,
                isBotAttender,
                attenderEmail,
                attenderId,
            ).data?.let { started ->
                // the chat screens take up the started chat under its server id, with all that the
                // server put in it: messages pushed before this fetch don't hide those older ones
                started.chid?.let { messagesRepository.syncTranscript(acknowledgementKey, it, null, SyncType.Top, false) }
                // started on screen, it is read there up to its last message, as an opened chat is
                // (the refresh below tells the screens of the count)
                started.chid?.takeIf { ChatPushHandler.getInstance().isOnScreen(it) }?.let {
                    readUpToLastMessage(it)
                    updateConversation.invoke(it, 0)
                }
                // Sent even when the started chat has no chid, because acknowledgementKey is
                // always given as the conversation id.
                sendRefreshBroadCast(started.chid, acknowledgementKey)
            }
        }
    }

    /**
     * Skipped when offline or when another sync is running, and then messageSyncCallback is never
     * called. The arguments are passed in the use case's order: sinceId before sinceUniqueId and
     * sinceTime, and syncType before shouldDeleteLocalMessages.
     */
    fun syncMessagesTranscript(
        acknowledgementKey: String?,
        prevPNUId: String?,
        chatId: String,
        prevTime: String?,
        sinceUniqueId: Long? = null,
        sinceTime: Long? = null,
        sinceId: String? = null,
        isMessageUpdation: Boolean = false,
        shouldDeleteLocalMessages: Boolean = false,
        syncType: SyncType = SyncType.Top,
        messageSyncCallback: ((Boolean) -> Unit)? = null,
    ) {
        if (AppInfo.isConnected() && !isMessagesApiInProgress) {
            isMessagesApiInProgress = true
            appScope.launch {
                val result = syncMessagesTranscript.invoke(
                    acknowledgementKey,
                    prevPNUId,
                    chatId,
                    prevTime,
                    sinceId,
                    sinceUniqueId,
                    sinceTime,
                    isMessageUpdation,
                    syncType,
                    shouldDeleteLocalMessages,
                )
                // Reset before the callback, so the callback can start another sync.
                isMessagesApiInProgress = false
                messageSyncCallback?.invoke(result.isSuccess)
            }
        }
    }

    /**
     * Runs in viewModelScope.
     */
    fun updateMessageExtras(messageId: String, extras: Message.Extras?) {
        viewModelScope.launch {
            updateMessageExtras.invoke(messageId, extras)
        }
    }

    /**
     * Runs in appScope, so the status write outlives the screen.
     */
    fun updateMessageStatus(
        chatId: String,
        messageId: String,
        status: Message.Status,
    ) {
        appScope.launch {
            updateMessageStatus.invoke(chatId, messageId, status)
        }
    }

    /**
     * Broadcasts a refresh only on success, sending the conversation id as the chid.
     */
    suspend fun updateUnreadCount(conversationID: String, unreadCount: Int?) {
        val result = updateConversation.invoke(conversationID, unreadCount)
        if (result.isSuccess) {
            sendRefreshBroadCast(conversationID)
        }
    }

    /**
     * Deletes the chat's messages of the given type rather than one message by id.
     */
    fun deleteMessage(chatId: String, messageType: Message.Type) {
        viewModelScope.launch {
            deleteMessage.invoke(chatId, messageType)
        }
    }

    /**
     * False when no chat is open, or when getting the checker throws, in which case the exception
     * is logged and no checker is used. Otherwise it returns the checker's answer for the chat,
     * called with true as its first argument.
     */
    suspend fun isFeedbackExpired(): Boolean {
        var isExpired: Boolean? = null
        val currentChatId = chatId ?: return isExpired.orFalse()
        val repository = isFeedbackExpired.repository
        val expiryCheckResult = runCatching {
            repository.feedbackExpiryChecker
        }
        expiryCheckResult.exceptionOrNull()?.let {
            LiveChatUtil.log(it)
        }
        val expiryChecker = expiryCheckResult.toSalesIQResult().data
        if (expiryChecker != null) {
            isExpired = expiryChecker.invoke(true, currentChatId)
        }
        return isExpired.orFalse()
    }

    /**
     * An unknown or null id finds no department, so the stored AppChatStatus preference decides.
     */
    fun getAppStatus(departmentID: String?): AppStatus = getAppStatus(
        DepartmentsUtil.getDepartment(departmentID),
    )
}
