package com.zoho.livechat.android.modules.messages.ui.fragments

import listeners.ChatEventListener
import listeners.ChatInputListener
import listeners.ChatStateListener
import listeners.CredentialAuthCallback
import listeners.PreferenceInitializers
import helpers.ContextColors
import actions.ActionClickListener
import status.CallStatus
import app.ui.ChatViewHolder
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import app.util.BooleanBoxer
import app.util.ViewBackgrounds
import repository.ChatRepository
import settings.ChatSettingsHolder
import sync.ChatSyncManager
import core.AppContext
import common.Clock
import java.io.FileInputStream
import java.io.InputStream

class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher, CredentialAuthCallback, ChatInputListener,
    View.OnTouchListener, ChatStateListener, ChatEventListener, PreferenceInitializers {

    lateinit var chatViewHolder: ChatViewHolder

    var draftText: String = ""

    var defaultDepartmentId: String? = null
    var defaultConversationId: String? = null

    val sideBySideQueueChat: Lazy<*>
    val lazyVisitorId: Lazy<String?>
    val scrollButton: Lazy<Boolean>
    val voiceNoteEnabled: Lazy<Boolean>

    var chat: SalesIQChat? = null
    var selectedMessage: Message? = null
    var isWaitingForResponse = false
    var rename = false
    var deleteChat: String? = null
    var lastActivityTime = 0L
    var dialog: AlertDialog? = null
    var pendingFlag: Boolean? = null
    var actionBar: ActionBar? = null
    var chatRequestCount = 0
    var readyFlag: Boolean? = null

    fun sendDorveNoFormQuestion(formMessage: Message?) {
        // A copy marked Sending is queued, so the original message stays unchanged. On failure,
        // selectedMessage is cleared.
        if (formMessage?.content != null) {
            chatViewModel.sendDorveNoFormQuestionAsync(
                chat,
                formMessage.copy(status = Message.Status.Sending),
            ) { it: Boolean ->
                if (it) {
                    sendBehaviour?.updateNextSend()
                } else {
                    selectedMessage = null
                }
            }
        } else {
            LiveChatUtil.log("Form message or question content is null")
        }
    }

    fun updateAttachmentButton() {
        val layoutParams: ViewGroup.LayoutParams
        val paddingStart: Int
        val paddingEnd: Int
        val paddingTop: Int
        val paddingBottom: Int
        if (
            scrollButton.value &&
            chat?.isBotAttender != true &&
            chat?.status == 2
        ) {
            // The button is 50dp wide when shown, and the text gets 12dp start padding. When
            // hidden, its width is 0 and the padding is 16dp. The other padding sides keep their
            // current values.
            paddingStart = AppContext.dpToPx(12f)
            paddingTop = chatViewHolder.messageEditText.paddingTop
            paddingEnd = chatViewHolder.messageEditText.paddingEnd
            paddingBottom = chatViewHolder.messageEditText.paddingBottom
            chatViewHolder.messageEditText.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            layoutParams = chatViewHolder.leftButton.layoutParams
            layoutParams.width = AppContext.dpToPx(50f)
            val isActive = canSendTypingStatus()
            if (isActive) {
                chatViewHolder.leftButton.setOnClickListener(this)
                LiveChatUtil.applySelectableItemBackground(chatViewHolder.leftButton)
                chatViewHolder.leftIcon.alpha = 1.0f
            } else {
                chatViewHolder.leftButton.setOnClickListener(null)
                chatViewHolder.leftButton.isClickable = false
                chatViewHolder.leftButton.setBackgroundResource(0)
                chatViewHolder.leftIcon.alpha = 0.38f
            }
            context?.let { s ->
                chatViewHolder.leftIcon.drawable.setColorFilter(
                    ContextColors.resolve(s, if (isActive) R.attr.ls_input_action_fg else R.attr.ls_input_action_disabled_fg),
                    PorterDuff.Mode.SRC_ATOP,
                )
            }
        } else {
            paddingStart = AppContext.dpToPx(16f)
            paddingTop = chatViewHolder.messageEditText.paddingTop
            paddingEnd = chatViewHolder.messageEditText.paddingEnd
            paddingBottom = chatViewHolder.messageEditText.paddingBottom
            chatViewHolder.messageEditText.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            layoutParams = chatViewHolder.leftButton.layoutParams
            layoutParams.width = AppContext.dpToPx(0f)
            chatViewHolder.leftButton.requestLayout()
            chatViewHolder.leftButton.setOnClickListener(null)
            chatViewHolder.leftButton.isClickable = false
            chatViewHolder.leftButton.setBackgroundResource(0)
        }
    }

    val decorRootView: View?
        get() = activity?.window?.decorView?.rootView

    fun syncGdprConsent() {
        // apply() writes asynchronously. Consent is saved even when there is no chat to sync.
        AppContext.getPreferences()?.edit()?.putBoolean("chat_gdpr_consent", true)?.apply()
        chat?.let { updatedChat ->
            ChatSyncManager.syncConversation(updatedChat)
        }
    }

    fun openInputStream(temporaryPath: Uri?): InputStream? {
        var imageStream: InputStream? = null
        runCatching {
            // Content URIs must go through the ContentResolver; any other Uri is read as a plain
            // file path. A null Uri falls into the file branch and fails there. Every failure is
            // logged and null returned, and the caller must close any stream it gets.
            if (temporaryPath.toString().startsWith("content://")) {
                activity?.contentResolver?.let { contentResolver ->
                    imageStream = contentResolver.openInputStream(temporaryPath!!)
                }
            } else {
                imageStream = FileInputStream(temporaryPath?.path)
            }
        }.exceptionOrNull()?.let {
            LiveChatUtil.log(it)
        }
        return imageStream
    }

    fun updateActionBarTitle() {
        // Before a chat exists, the default conversation and department ids stand in for it.
        val onlineStatus = ChatRepository.getCallStatus(
            chat?.convID ?: defaultConversationId,
            chat?.deptid ?: defaultDepartmentId,
            BooleanBoxer.unbox(chat?.isTriggeredChat),
        )

        // An Online call status or chat status 2 shows the online title. An empty configured title
        // falls back to the string resource.
        if (onlineStatus == CallStatus.Online || chat?.status == 2) {
            if (ChatSettingsHolder.onlineTitle.isNullOrEmpty()) {
                actionBar?.setTitle(R.string.placeholder_chat)
            } else {
                actionBar?.title = ChatSettingsHolder.onlineTitle
            }
        } else {
            if (ChatSettingsHolder.offlineTitle.isNullOrEmpty()) {
                actionBar?.setTitle(R.string.background_picker_offline)
            } else {
                actionBar?.title = ChatSettingsHolder.offlineTitle
            }
        }
    }

    fun getVisitorId(): String? = lazyVisitorId.value

    fun setTextAndMoveCursor(messageEditText: EditText, text: String) {
        messageEditText.setText(text)
        // The cursor is placed after the text. Passing false lets the send button be enabled for
        // the new text.
        messageEditText.setSelection(messageEditText.length())
        refreshInputControls(false)
    }

    fun updateAdvertiseBadge() {
        when {
            chat != null && chat?.status != 4 && chat?.status != 3 && LiveChatUtil.canShowAdvertiseBadge() -> {
                chatViewHolder.advertiseBadge.visibility = View.VISIBLE
                chatViewHolder.advertiseButton.setOnClickListener(ActionClickListener(2))
                // The list is scrolled to the bottom only while a queue view exists.
                if (chatViewHolder.queueView != null) {
                    scrollToBottom()
                }
            }

            chat == null && LiveChatUtil.canShowAdvertiseBadge() -> {
                chatViewHolder.advertiseBadge.visibility = View.VISIBLE
                chatViewHolder.advertiseButton.setOnClickListener(ActionClickListener(3))
                if (chatViewHolder.queueView != null) {
                    scrollToBottom()
                }
            }

            else -> {
                ViewBackgrounds.hide(chatViewHolder.advertiseBadge)
            }
        }
    }

    fun refreshInputControls(triggerInputEvent: Boolean) {
        // While the chat was opened from start chat, the opening call is running or its state is
        // unknown (null also passes), and no messages exist yet, the input controls are left
        // untouched. The inner check always passes when the list is empty.
        if (
            isFromStartChat() &&
            chatViewModel.isChatOpeningApiInProgress() != false &&
            chat != null &&
            chatViewModel.messagesStateFlow.value.isNullOrEmpty()
        ) {
            if (chatViewModel.messagesStateFlow.value?.firstOrNull()?.meta?.isFormMessage != true) {
                return
            }
        }
        // pendingFlag is null only before the first refresh. That first refresh sets or clears the
        // send button listeners even if hasOnClickListeners already matches.
        val isFirstRefresh = pendingFlag == null
        var isEnterEvent = false
        if (AppContext.isFormFeatureEnabled()) {
            if (chat == null) {
                // This lambda trims every char up to U+0020, including control chars. The plain
                // trim() below strips Unicode whitespace.
                isEnterEvent = getVisitorId() != null &&
                        chatViewHolder.messageEditText.text.toString().trim { it <= ' ' }.isNotEmpty()
            } else {
                isEnterEvent = chatViewHolder.messageEditText.text.toString().trim().isNotEmpty() && !isInputBlocked()
                if (!isEnterEvent) {
                    if (chat?.status == 1) {
                        isEnterEvent = getVisitorId() != null &&
                                chatViewHolder.messageEditText.text.toString().trim { it <= ' ' }.isNotEmpty()
                    }
                } else {
                    val message = chatViewModel.messagesStateFlow.value?.firstOrNull()
                    if (message != null) {
                        val isVisitorFormQuestion = LiveChatUtil.isFormContextStarted() &&
                                chat?.status != 2 &&
                                getVisitorId() != null &&
                                getVisitorId().equals(message.sender, ignoreCase = true)
                        if (isVisitorFormQuestion || message.isTyping == true) {
                            // Sending is allowed only once the visitor's pending form question is older than 30 seconds
                            isEnterEvent = getVisitorId() != null &&
                                    getVisitorId().equals(message.sender, ignoreCase = true) &&
                                    chatViewModel.currentFormMessage != null &&
                                    message.clientTime + 30000 < Clock.now()
                        }
                    }
                }
            }
        }

        // Text equal to the content or comment of the message being edited is not new input. With
        // no edit in progress, both comparisons are against null, so any text counts.
        val hasEnteredTextData = if (isEnterEvent) {
            chatViewModel.currentEditMessage.value?.content != chatViewHolder.messageEditText.text.toString() &&
                    chatViewModel.currentEditMessage.value?.comment != chatViewHolder.messageEditText.text.toString()
        } else {
            false
        }
        val hasEnteredText = hasEnteredTextData
        val isSendVisible: Boolean = canSendTypingStatus()
        val displayVoiceNote = isAudioRecordingEnabled() && voiceNoteEnabled.value &&
                chat?.isBotAttender != true &&
                chatViewModel.currentEditMessage.value == null &&
                chat?.status == 2

        if(displayVoiceNote) {
            pendingFlag = false

            // readyFlag and pendingFlag record which icon is already set, so the image is reloaded
            // only when switching between mic and send.
            if(readyFlag != true) {
                chatViewHolder.sendImage.setImageResource(R.drawable.siq_mic_icon)
                readyFlag = true
            }

            if (context != null) {
                chatViewHolder.sendImage.drawable.setColorFilter(
                    PorterDuffColorFilter(
                        ContextColors.resolve(
                            context,
                            if (isSendVisible) 2130969869 else 2130969868,
                        ),
                        PorterDuff.Mode.SRC_ATOP,
                    ),
                )
            }
        } else {
            readyFlag = false
            if (pendingFlag != true && context != null) {
                val drawable = LiveChatUtil.changeDrawableColor(context, R.drawable.salesiq_chat_send_icon, ContextColors.resolve(context, R.attr.ls_text_primary))
                chatViewHolder.sendImage.setImageDrawable(drawable)
            }
            pendingFlag = true
        }

        // && binds tighter than ||. Either condition enables the button only when
        // triggerInputEvent is false.
        if (displayVoiceNote && isSendVisible && !triggerInputEvent || hasEnteredText && !triggerInputEvent) {
            if (!chatViewHolder.sendButton.hasOnClickListeners() || isFirstRefresh) {
                chatViewHolder.sendButton.setOnClickListener(this)
                chatViewHolder.sendButton.setOnTouchListener(this)
                LiveChatUtil.applySelectableItemBackground(chatViewHolder.sendButton)
                chatViewHolder.sendImage.alpha = 1.0f
            }
        } else if (chatViewHolder.sendButton.hasOnClickListeners() || isFirstRefresh) {
            // Before the button is disabled, a recording awaiting a response is finished first.
            if (isWaitingForResponse) {
                finishAudioRecording()
            }
            chatViewHolder.sendButton.setOnClickListener(null)
            chatViewHolder.sendButton.setOnTouchListener(null)
            chatViewHolder.sendButton.setBackgroundResource(0)
            chatViewHolder.sendImage.alpha = 0.52f
        }
    }
}
