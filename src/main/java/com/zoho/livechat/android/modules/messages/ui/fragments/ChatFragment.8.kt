package com.zoho.livechat.android.modules.messages.ui.fragments

import app.receivers.SwitchingReceiver
import app.ui.ChatViewHolder
import app.ui.SendCodeTimer
import listeners.PreferenceInitializers
import listeners.ChatMessageListener
import listeners.CredentialAuthCallback
import listeners.ChatFormListener
import listeners.ChatTimerListener
import delegates.LazyValue
import android.content.DialogInterface
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.ChatExtrasInfo
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import app.chat.ui3.ChatResultHandler
import app.chat.ui3.ChatDialogClickListener
import handlers.ChatEventCallback
import app.chat.ui3.ChatFragmentTask
import app.chat.ui3.OngoingFormMessageAction
import app.chat.ui3.ErrorReportCoroutine
import java.util.UUID
import app.util.BooleanBoxer
import helpers.FileSizeFormatter
import settings.ChatSettingsHolder
import coroutines.CoroutineLauncher
import app.startup2.ChatRepository
import core.AppContext
import common.Clock
import channels.ChannelProvider
import departments.DepartmentUtil
import sync.ChatSyncManager
import dialogs.DialogUtil
import app.chat.sync.MessageUtil
import chatactions.ChatActionType
import messageactions.MessageAction
import scopes.CoroutineScopes
import sheets.ShowMessageActionsJob
import threads.VisitorSyncThread

class ChatFragment() : BaseFragment(), View.OnClickListener, TextWatcher, CredentialAuthCallback, ChatMessageListener, View.OnTouchListener, ChatFormListener, ChatTimerListener, PreferenceInitializers {
    private var chid: String? = null
    internal var chat: SalesIQChat? = null
    private lateinit var chatViewHolder: ChatViewHolder
    private var conversationId: String? = null
    private var isHistoryFetched = false

    private var alertDialog: AlertDialog? = null
    private var currentInputMessage: Message? = null
    private var departmentName: String? = null
    private var draftText: String? = null

    var draftText2 = ""

    private var conversationListener: SendCodeTimer? = null
    private lateinit var chatReceiver: SwitchingReceiver
    private var chatRequestCount = 0

    private var departmentId: String? = null

    private var isFormMessageResolved: Boolean = false
    private lateinit var attachmentPicker: LazyValue<MessageActionsBottomSheet>
    private lateinit var resultLauncher: ActivityResultLauncher<*>
    private lateinit var secondaryResultLauncher: ActivityResultLauncher<*>
    private lateinit var chatEventCallback: ChatEventCallback


    fun startNewChat(lastSeenId: Int?, text: String?) {
        // The Throwable is created only to log the caller's stack trace. It is never thrown.
        LiveChatUtil.log("handleNewChatRequest " + Log.getStackTraceString(Throwable()))
        // An existing conversation id is reused. Otherwise a random UUID is created and stored, so
        // later calls keep it.
        val convId = conversationId ?: UUID.randomUUID().toString()
        // "temp_chid" stands in until a real chid is known.
        val chid = chid ?: "temp_chid"

        conversationId = convId
        chatViewModel.setAndRefreshCurrentConversationData(convId, chid)

        // conversationId already equals convId at this point, so the fallback gives the same
        // value.
        val gdprDetails = ChatSettingsHolder.getChatExtras(conversationId ?: convId)
        val chat = SalesIQChat(convId, chid, null, Clock.currentTimeMillis(), 1, SalesIQChat.ConversationType.Chat).apply {
            deptid = departmentId
            departmentName = this@ChatFragment.departmentName
            isTopSyncCompleted = true
            extras = gdprDetails?.let {
                SalesIQChat.Extras(
                    ChatExtrasInfo(it.id, it.name, it.value, it.params)
                )
            }
            question = text
        }

        val formMessage = chatViewModel.getCurrentFormMessage()
        val form = chatViewModel.getCurrentForm(chat.deptid)
        // A blank display name falls back to the default end user name
        val displayName = if (formMessage != null) {
            formMessage.displayName?.takeIf { it.trim { c -> c <= ' ' }.isNotEmpty() }
                ?: getString(R.string.livechat_commom_end_user)
        } else if (form != null) {
            form.displayName?.takeIf { it.trim { c -> c <= ' ' }.isNotEmpty() }
                ?: getString(R.string.livechat_commom_end_user)
        } else {
            null
        }

        chat.lastmsgtime = Clock.currentTimeMillis()
        this.chat = chat

        val message = Message.Companion.createMessage(
            conversationId = chat.convID,
            visitorid = chat.visitorid,
            chid = chat.chid,
            questionType = Message.Type.Question,
            status = Message.Status.Sending,
            time = chat.time,
            text = "",
            question = text,
            deliveredTime = chat.time,
            displayTime = chat.time,
            cuid = LiveChatUtil.getAnnonID(),
            displayName = LiveChatUtil.getVisitorName(),
            stringResourceId = lastSeenId
        )
        if (ChannelProvider.getChannel()?.getFormType() == Form.Type.Conversation) {

            // singleOrNull gives null for zero or several departments, so deptid and
            // departmentName change only when exactly one department matches.
            val answeringDept =
                (DepartmentUtil.getDepartments(departmentId, chat.convID, chat.isTriggeredChat)!!.singleOrNull() as Channel.Department?)
            answeringDept?.let {
                chat.deptid = it.id
                chat.departmentName = it.name
            }
            ChatSyncManager.syncConversation(chat)

            setEditTextContent(chatViewHolder.msgEditText, "")

            startConversationForm(message)
        } else {
            val isBotAvailable = ChatRepository.isBotAvailable(
                chat.convID ?: conversationId,
                chat.deptid,
                chat.isTriggeredChat
            )

            if (isBotAvailable || chatViewModel.isAllFormMessagesReceived(chat.deptid)) {
                chatViewModel.addMessageAsync(message, firstVisiblePosition == 0)

                // The first department returned overrides any deptid set earlier.
                val departmentList = DepartmentUtil.getDepartments(null, chat.convID, false)[0] as Channel.Department
                departmentList.run {
                    chat.deptid = id
                    chat.departmentName = name
                }
                // Bot availability is checked again because deptid was just replaced by the first
                // department's id.
                if (ChatRepository.isBotAvailable(
                        chat.convID ?: conversationId,
                        chat.deptid,
                        chat.isTriggeredChat
                    )
                ) {
                    chat.attenderName = displayName
                }

                chat.lastmsgtime = Clock.currentTimeMillis()

                ChatSyncManager.syncConversation(chat)
                // The field is replaced by the stored chat looked up by the local chid, which may
                // still be "temp_chid", while processQuestionMessage gets the locally built chat.
                this.chat = LiveChatUtil.getChat(chid)
                processQuestionMessage(chat, chatViewModel.getQuestionBlocking(chat.chid), false)
            } else {

                // In this branch the chat is synced before the message is stored as Sent and the
                // proactive form messages follow.
                ChatSyncManager.syncConversation(chat)

                chatViewModel.addMessageBlocking(message.copy(status = Message.Status.Sent))


                sendFormMessages(true)

            }
        }


    }

    fun showFileSizeDialog(
        isImage: Boolean,
        positiveClickListener: DialogInterface.OnClickListener?,
    ) {
        // The dialog is shown only while attached to an activity, and its reference is kept in
        // alertDialog.
        getActivity()?.let { activity ->
            alertDialog = DialogUtil.showDialog(
                context = activity,
                message = if (isImage) getString(
                    R.string.livechat_chat_image_length_info, FileSizeFormatter.formatSize(
                        10485760L
                    )
                ) else getString(
                    R.string.livechat_chat_file_length_info, FileSizeFormatter.formatSize(
                        50000000L
                    )
                ),
                positiveText = getString(R.string.livechat_file_size_upgrade),
                positiveListener = positiveClickListener,
                negativeText = getString(R.string.livechat_common_ok)
            )
        }
    }

    fun sendFormMessages(isProactive: Boolean) {


        chatViewHolder.msgEditText.setText("")
        val currentFormMessage: Form.Message? = chatViewModel.getCurrentFormMessage()
        // One millisecond ahead, so this message's time is strictly later than a message stamped
        // in the same millisecond just before.
        val time = Clock.currentTimeMillis() + 1

        val meta = context?.let {
            (currentFormMessage?.getMeta()?.let { meta ->
                Form.Message.toMessageMeta(
                    meta,
                    it,
                    chat?.convID
                )
            })
        }
        val messageMeta = meta?.copy(isFormMessage = true)

        val message =
            Message.Companion.createMessageWithMeta(
                chat!!.convID,
                chat?.visitorid,
                chat!!.chid,
                Message.Type.Text,
                Message.Status.Sent,
                time,
                "",
                currentFormMessage?.text,
                time, time, null, null, messageMeta, currentFormMessage?.getStringResourceId()
            )

        // && binds tighter than ||: a proactive send checks the trigger-specific completeness, and
        // any other send checks the general one.
        if (!isProactive && !chatViewModel.isAllFormMessagesReceived(chat?.deptid) ||
            isProactive && !chatViewModel.isAllFormMessagesReceivedForTrigger(chat?.deptid)
        ) {
            if (currentFormMessage != null) {
                // A null chat also compares unequal to 7, so the form context is marked started in
                // that case too.
                if ((chat?.getStatus() != 7)) {
                    LiveChatUtil.setFormContextStarted()
                }
                if (chat != null) {
                    chatViewModel.addFormMessageAsync(
                        chat!!,
                        currentFormMessage,
                        firstVisiblePosition == 0,
                        onSubmitAction = OngoingFormMessageAction(this@ChatFragment, currentFormMessage)
                    )
                }
            } else {
                LiveChatUtil.setFormContextStarted()
                if (chat != null) {
                    chatViewModel.addInlineFormMessageAsync(chat!!)
                }
            }
            // This is tied to lifecycleScope, so the launched work is cancelled when the
            // fragment's lifecycle is destroyed.
            if ( ChannelProvider.getChannel()?.getFormType() != Form.Type.Conversation) {

                CoroutineLauncher.launch(
                    scope = lifecycleScope,
                    block = ErrorReportCoroutine(this, null)
                )
            }
        } else {
            // The built message is passed only when a form message exists, and null otherwise.
            c1(chat, if (currentFormMessage != null) message else null, currentFormMessage != null)
        }

        // The flag is removed on both branches after every call.
        getArguments()?.remove("is_from_start_chat")
    }



    fun showDiscardDialog() {
        DialogUtil.showDialog(
            context = context,
            message = getString(R.string.livechat_discard_chat_message),
            positiveText = getString(R.string.livechat_common_yes),
            positiveListener = ChatDialogClickListener(
                1,
                this
            )
        )
    }

    fun sendMessage(lastSeenId: Int?, text: String?) {
        // While a form is in progress, sending only offers to discard it. The text is not sent.
        if (LiveChatUtil.isFormContextStarted() && ChatRepository.isFormEnabled(
                ChatActionType.Chat
            )
        ) {
            showDiscardDialog()
        } else {

            val now = Clock.currentTimeMillis()
            // True when the chat is null or has no question yet, so the first text sent becomes
            // the question. With a null chat, setQuestion does nothing.
            val isQuestion = chat?.getQuestion().isNullOrEmpty()

            if (isQuestion) {
                // The send time is stored as a string preference.
                val questionTime = AppContext.getPreferences()?.edit()
                questionTime?.putString("proactive_question_time", "$now")
                questionTime?.apply()

                chat?.setQuestion(text)
            }

            val message = MessageUtil.buildChatMessage(
                chat,
                text,
                now,
                LiveChatUtil.getAnnonID(),
                LiveChatUtil.getVisitorName(),
                "",
                if (isQuestion) Message.Type.Question else Message.Type.Text,
                Message.Status.Sent,
                lastSeenId
            )

            if (ChatRepository.isFormEnabled(ChatActionType.Chat) &&
                !chatViewModel.isAllFormMessagesReceived(chat?.deptid)
            ) {

                var conversation = chat

                val isBotAvailable = ChatRepository.isBotAvailable(
                    conversation?.convID ?: conversationId,
                    conversation?.deptid,
                    BooleanBoxer.orFalse(conversation?.isTriggeredChat)
                )

                conversation?.setDraft("")
                // Status is 1 when a bot can answer and 7 otherwise, and it is synced right after.
                conversation?.setStatus(if (isBotAvailable) 1 else 7)

                ChatSyncManager.syncConversation(conversation)


                if (isBotAvailable) {
                    chatViewHolder.msgEditText.setText("")

                    message?.let {
                        chatViewModel.addMessageBlocking(it)
                    }
                    val answeringDept =
                        (DepartmentUtil.getDepartments(null, chat?.convID, false)[0] as Channel.Department)
                    chat?.apply {
                        deptid = answeringDept.id
                        departmentName = answeringDept.name
                    }
                    ChatSyncManager.syncConversation(chat)
                    notifyChatUpdated(chat)
                } else {
                    // bot is not enabled
                    if (LiveChatUtil.isProActiveFormContextStarted() && text != null)
                        sendFormAnswer(text, true, ChatResultHandler(1, this))
                    else {
                        chatViewHolder.msgEditText.setText("")
                        val updatedMessage = message?.copy(status = Message.Status.Sent)

                        // Set before the form messages go out, so the next send in this state
                        // takes the sendFormAnswer branch.
                        LiveChatUtil.setProActiveFormContextStarted()


                        // With a conversation-type form, the first message goes to
                        // startConversationForm and returns, so it is not added here and no form
                        // messages are sent.
                        if (
                            isQuestion && ChannelProvider.getChannel()?.getFormType() == Form.Type.Conversation
                        ) {
                            startConversationForm(updatedMessage)
                            return
                        }


                        updatedMessage?.let {
                            chatViewModel.addMessageBlocking(updatedMessage)
                        }
                        sendFormMessages(false)

                    }
                }
            } else {

                // Forms are disabled or already complete, so the message is stored and the consent
                // step decides what follows.
                chatViewHolder.msgEditText.setText("")

                chat?.setDraft("")
                chat?.setStatus(1)

                message?.let {
                    chatViewModel.addMessageBlocking(it)

                }

                handleChatConsent(chat, LiveChatUtil.getChatConsentConfig())

            }


        }
    }

    fun scrollToLatestMessage() {
        // post queues the scroll on the UI thread to run after the current view work.
        chatViewHolder.msgEditText.post(ChatFragmentTask(0, this@ChatFragment))
    }

    fun startTimer(chatStatus: Int, lastmsgtime: Long) {
        var restTime = LiveChatUtil.getTimeRemaining(lastmsgtime, chatStatus)
        // The previous timer is cancelled first, so only one countdown targets this fragment.
        conversationListener?.cancel()
        if (restTime < 0) canSendTypingStatus()

        // A negative remaining time is clamped to zero before the timer is built.
        if (restTime * 1000 < 0) {
            restTime = 0
        }
        // Remaining time is scaled by 1000 with a 1000 tick. For example, 30 remaining gives
        // 30000.
        conversationListener = SendCodeTimer(restTime * 1000, 1000)
        // A fresh target list holds only this fragment as the countdown receiver.
        conversationListener!!.target = ArrayList()
        conversationListener!!.target.add(this@ChatFragment)
        conversationListener?.start()
    }


    fun showMessageActions(message: Message?) {
        chatViewHolder.msgEditText.clearFocus()
        // The same lazily created sheet is reused, so chat and message are overwritten on every
        // call.
        attachmentPicker.value.chat = chat
        attachmentPicker.value.message = message
        val bottomSheet = attachmentPicker.value
        val manager = parentFragmentManager
        // The action flags are read here, before the job is launched, and passed to it as fixed
        // values.
        val isEditEnabled = chatViewModel.isActionEnabled(
            MessageAction.Edit
        )
        val isDeleteEnabled = chatViewModel.isActionEnabled(
            MessageAction.Delete
        )
        val isReplyEnabled = chatViewModel.isActionEnabled(
            MessageAction.Reply
        )
        // This runs in the app scope, not lifecycleScope, so the job is not cancelled with the
        // fragment's lifecycle.
        CoroutineLauncher.launch(
            scope = CoroutineScopes.appScope,
            block = ShowMessageActionsJob(
                bottomSheet,
                isReplyEnabled,
                isEditEnabled,
                isDeleteEnabled,
                manager,
                chatViewHolder.msgEditText,
                null
            )
        )

    }

    override fun onCountdownFinished() {
        // With a null chat, the sync thread is started with a null visitor id.
        VisitorSyncThread(chat?.visitorid, true).start()
    }



}
