package com.zoho.livechat.android.modules.messages.ui.fragments

import actiontypes.ChatActionType
import android.content.DialogInterface
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chatactions.ChatFragmentCallbacks
import chatactions.ChatTask
import chatactions.ConsentLayoutListener
import chatactions.ConsentPolicyLinkSpan
import chatactions.VisibleItemsTracker
import chatui.ChatBinding
import app.ui.ChatViewHolder
import app.ui.SendCodeTimer
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import comparators.MessageComparator
import dialogs.PopupDialogs
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlinx.coroutines.launch
import delegates.LazyValue
import listeners.AttachmentListener
import listeners.ChatActionListener
import listeners.CredentialAuthCallback
import listeners.MessageActionListener
import listeners.MessageListener
import messagefactory.MessageFactory
import app.startup2.ChatRepository
import dispatchers.MainDispatchers
import settings.ChatSettingsHolder
import syncsource.MessageSource
import helpers.ContextColors
import common.Clock
import viewutils.NullSafeNumbers
import viewutils.ThemeColors
import app.util.ViewBackgrounds

// Part of the chat screen fragment: it holds the chat view state and handles
// sending, queue display, and the scroll listener that loads older messages.
class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher, CredentialAuthCallback, MessageListener,
    View.OnTouchListener, MessageActionListener, ChatActionListener, AttachmentListener {

    var pendingRequestCode: Int? = null

    var isAtBottom: Boolean = false

    var alertDialog: AlertDialog? = null

    lateinit var chatViewHolder: ChatViewHolder

    var isGlobalLayoutPending: Boolean = false

    var layoutManager: LinearLayoutManager? = null

    var isListenerRegistered: Boolean = false

    var messagesAdapter: MessagesAdapter? = null

    var isFirstMessage: Boolean = false

    var chat: SalesIQChat? = null

    var actionBar: ActionBar? = null

    var conversationListener: SendCodeTimer? = null

    var chatBinding: ChatBinding? = null

    var loadingView: View? = null

    var lastActivityTime: Long = 0L

    var chatRequestCount: Int = 0

    var audioDuration: Long? = null

    var isPaused: Boolean = false

    var departmentId: String? = null

    var hasClickListener: Boolean = false

    var draftText2: String = ""

    val attachmentLauncher: ActivityResultLauncher<*>

    val chatConsentListener: ConsentLayoutListener

    var isAtBottom2: Boolean = false

    val scrollButtonLazy: LazyValue<*>

    val queueLayoutLazy: LazyValue<*>

    val chatStateFlow: LazyValue<*>

    var isDismissing: Boolean = false

    val chatController: LazyValue<VisibleItemsTracker>

    val cameraLauncher: LazyValue<ConstraintLayout>

    fun resendMessage(message: Message) {
        // Chats in status 1 or 5 with a form context running resend the text as an input-card
        // answer instead of retrying the stored message; a null content is submitted as an empty
        // string.
        if ((chat?.status == 1 || chat?.status == 5) && LiveChatUtil.isFormContextStarted()) {
            submitInputCard(message.content ?: "")
            return
        }
        // Only status 7 with a proactive form context running falls through to the input-card
        // path; every other case retries the original message.
        if (chat?.status != 7 || !LiveChatUtil.isProActiveFormContextStarted()) {
            chatViewModel.retrySendingMessage(message, ChatFragmentCallbacks(5, this))
            return
        }
        submitInputCard(message.content ?: "")
    }

    /**
     * Returns true only when the text was added straight to a status 2 chat. Status 5 and 6 send
     * the response but still return false, and any other status sends nothing.
     */
    fun handleSuggestionClick(suggestionsLayout: View, message: String, type: Message.Type, actionName: String, context: String): Boolean {
        val respondedMessage = Message.RespondedMessage(type, actionName, context)
        if (this.chat != null) {
            // The keyboard is hidden before any branch, including the ones that send nothing.
            chatViewHolder.chatInputText?.let { LiveChatUtil.hideKeyboard(it) }

            if (chat?.status == 2) {
                addTextMessage(message, respondedMessage)
                return true
            }

            if (chat?.status != 6 && chat?.status != 5) {
                return false
            }

            // Kept so later code can refer to the suggestions layout that started this send.
            loadingView = suggestionsLayout

            if (!ChatRepository.isConsentEnabled(ChatActionType.Chat)) {
                sendRespondedMessage(message, respondedMessage)
            } else if (LiveChatUtil.requireChatGDPRConsent()) {
                val string = SpannableString(getString(R.string.livechat_chat_consent_message))

                val additionalMessage = getString(2131886457)

                val url = LiveChatUtil.getChatConsentPolicyUrl()
                // Without a policy URL the dialog shows only the consent text, with no link.
                val termsSpan = if (TextUtils.isEmpty(url)) {
                    string
                } else {
                    val ppLiveData = SpannableString("$string $additionalMessage")
                    // The link starts at string.length + 1 to skip the joining space: for a
                    // 40-character consent text, the span covers index 41 to the end, only the
                    // appended text.
                    ppLiveData.setSpan(
                        ConsentPolicyLinkSpan(url, this),
                        string.length + 1,
                        ppLiveData.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )

                    ppLiveData.setSpan(
                        ForegroundColorSpan(ContextColors.getLinkColor(activity)),
                        string.length + 1,
                        ppLiveData.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                    )

                    ppLiveData
                }

                PopupDialogs.showDialog(
                    context = getContext(),
                    title = getString(R.string.livechat_chat_consent_title),
                    message = termsSpan,
                    primaryBtnText = getString(R.string.livechat_chat_concent_i_agree),
                    primaryBtnListener = DialogInterface.OnClickListener { _, _ ->
                        sendRespondedMessage(message, respondedMessage)
                        // The queue layout is refreshed only after the user agrees; cancelling
                        // sends nothing.
                        updateQueueLayout()
                    },
                    secondaryBtnText = getString(R.string.livechat_actiondialog_cancel_btn),
                    tertiaryBtnTextColor = ContextColors.getAttrColor(getContext(), R.attr.siq_primarycolor),
                )
            } else {
                sendRespondedMessage(message, respondedMessage)
                updateQueueLayout()
            }
        }

        return false
    }

    fun startChatTask() {
        MainDispatchers.scope.launch(block = ChatTask(this, null))
    }

    fun updateQueueLayout() {
        if (chat?.canShowQueueLayout() == true) {
            // Read before posting, so the posted call uses the scroll state at the time of this
            // call, not when the post runs.
            val isAtTop = firstVisiblePosition == 0
            with(chatViewHolder) {
                queueComponentLayout.visibility = View.VISIBLE
                queueComponentLayout.post { showsQueueLayout(isAtTop) }
                // Three styles: position hidden and centred text, position hidden and
                // start-aligned text, or start-aligned text with the position group shown.
                if (!ChatSettingsHolder.isQueuePositionEnabled() && ChatSettingsHolder.isQueueCentered) {
                    val view = queueText
                    val params = view.layoutParams as LinearLayout.LayoutParams
                    params.gravity = Gravity.CENTER_HORIZONTAL
                    view.layoutParams = params
                    view.setTextColor(
                        ThemeColors.resolveColor(
                            queueText.context,
                            R.attr.siq_onprimary,
                            -1.0f
                        )
                    )
                    ViewBackgrounds.hide(queueGroup)
                } else if (!ChatSettingsHolder.isQueuePositionEnabled()) {
                    val view = queueText
                    val params = view.layoutParams as LinearLayout.LayoutParams
                    params.gravity = Gravity.START
                    view.layoutParams = params
                    view.setTextColor(
                        ThemeColors.resolveColor(
                            queueText.context,
                            R.attr.siq_queuepositioncolor,
                            -1.0f
                        )
                    )
                    ViewBackgrounds.hide(queueGroup)
                } else {
                    val view = queueText
                    val params = view.layoutParams as LinearLayout.LayoutParams
                    params.gravity = Gravity.START
                    view.layoutParams = params
                    view.setTextColor(
                        ThemeColors.resolveColor(
                            queueText.context,
                            R.attr.siq_queuepositioncolor,
                            -1.0f
                        )
                    )
                    // Pads to at least two digits: position 3 shows "03", 12 shows "12", and 125
                    // stays "125".
                    val format: NumberFormat = DecimalFormat("00")
                    queuePositionText.text = format.format(
                        LiveChatUtil.getLong(
                            chat?.queuePosition
                        )
                    )
                    ViewBackgrounds.show(queueGroup)
                }
                // chat is non-null here because canShowQueueLayout() returned true. The timer
                // needs all three values above zero; otherwise the layout just made visible is
                // hidden again and any running timer is cancelled.
                if (chat!!.queueStartTime > 0L && chat!!.queueEndTime > 0L && chat!!.queuePosition > 0) {
                    val queueStartTime = chat!!.queueStartTime
                    val position = chat!!.queuePosition.toLong()
                    // The duration is queueEndTime times the position: an end time of 60 at
                    // position 3 gives 180.
                    startTimer(
                        LiveChatUtil.getInteger(chat!!.queueEndTime * position)
                            .toInt(), queueStartTime
                    )
                } else {
                    queueComponentLayout.visibility = View.GONE
                    conversationListener?.cancel()
                }
            }
        } else {
            chatViewHolder.queueComponentLayout.visibility = View.GONE
            conversationListener?.cancel()
        }
        // Runs on every path so the options menu follows the queue state.
        activity?.invalidateOptionsMenu()
    }

    fun clearInputField() {
        lastActivityTime = 0L
        chatRequestCount = 0
        chatViewHolder.timerText.text = ""
    }

    /**
     * Returns the timestamp used as the message time even when the factory gives no message, so
     * callers always get a value.
     */
    fun addReopenQuestion(text: String): Long {
        val messageTime = Clock.now()
        val message = MessageFactory.createMessage(
            chat,
            text,
            messageTime,
            LiveChatUtil.getAnnonID(),
            LiveChatUtil.getVisitorName(),
            null,
            Message.Type.ReopenQuestion,
            Message.Status.Sending,
        )
        if (message != null) {
            chatViewModel.addMessageAsync(message, firstVisiblePosition == 0)
        }
        return messageTime
    }

    fun resetSuggestionView() {
        setChatViewHeightPercent(false)
        with(chatViewHolder) {
            masterButton.x = 0.0f
            masterButton.alpha = 1.0f
            smartRepliesLayout.visibility = View.GONE
            slavedAttachment.visibility = View.VISIBLE
            // Zero-duration animations restore the scale at once and replace any scale animation
            // still running.
            audioButton.animate().scaleX(1.0f).setDuration(0L).start()
            audioButton.animate().scaleY(1.0f).setDuration(0L).start()
        }
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    inner class MessagesScrollListener : RecyclerView.OnScrollListener() {

        var lastVisiblePosition: Int = 0

        var itemCount: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val fVP = firstVisiblePosition
            if (fVP == 0) {
                // At position 0 the tracked visible items are dropped, and the first-message
                // scroll happens only once, since the flag is cleared.
                chatController.value.items.clear()
                if (isFirstMessage) {
                    scrollToFullBottom(recyclerView)
                    isFirstMessage = false
                }
            }

            // The consent layout listener is removed on the first scroll after it was registered;
            // clearing both flags stops a second removal.
            if (isGlobalLayoutPending && isListenerRegistered) {
                chatViewHolder.chatInputText.viewTreeObserver.removeOnGlobalLayoutListener(chatConsentListener)
                isListenerRegistered = false
                isGlobalLayoutPending = false
            }

            // Hide the layout once the pending position has been scrolled into view
            if (pendingRequestCode != null) {
                // -1 means no item is fully visible. The code then falls back to the last partly
                // visible position, or 0 if that is -1 as well.
                var lastCompletelyVisiblePosition = layoutManager?.findLastCompletelyVisibleItemPosition()
                if (lastCompletelyVisiblePosition == -1) {
                    lastCompletelyVisiblePosition = null
                }
                val finalVal = lastCompletelyVisiblePosition
                    ?: NullSafeNumbers.orZero(layoutManager?.findLastVisibleItemPosition()?.takeIf { it != -1 })
                LiveChatUtil.log(
                    "$pendingRequestCode ${layoutManager?.findLastCompletelyVisibleItemPosition()} " +
                        "${layoutManager?.findFirstCompletelyVisibleItemPosition()} " +
                        "${layoutManager?.findLastVisibleItemPosition()} " +
                        "${layoutManager?.findFirstVisibleItemPosition()} final: $finalVal $fVP"
                )
                // With no layout manager the range is 0..0, so only a pending position of 0
                // matches.
                val range = IntRange(
                    NullSafeNumbers.orZero(layoutManager?.findFirstVisibleItemPosition()),
                    NullSafeNumbers.orZero(layoutManager?.findLastVisibleItemPosition())
                )
                // Once the pending position is in view, the layout is hidden and the position
                // cleared, so this block runs only once per request.
                if (pendingRequestCode in range) {
                    ViewBackgrounds.hide(cameraLauncher.value)
                    pendingRequestCode = null
                } else if (pendingRequestCode == finalVal) {
                    ViewBackgrounds.hide(cameraLauncher.value)
                    pendingRequestCode = null
                }
            }

            // isDismissing lets show() run only on the change into an empty list scrolled past
            // position 0, and hide() re-arms it.
            if (NullSafeNumbers.isEqual(messagesAdapter?.messageList?.size, 0) && fVP > 0) {
                if (isDismissing) {
                    isDismissing = false
                    chatViewHolder.cryptoKeyDao.show()
                }
            } else {
                isDismissing = true
                chatViewHolder.cryptoKeyDao.hide()
            }
            if (chatViewModel.isMessagesReceivedAfterFirstApi()) {
                itemCount = NullSafeNumbers.orZero(layoutManager?.itemCount)
                layoutManager?.childCount
                lastVisiblePosition = NullSafeNumbers.orZero(layoutManager?.findLastVisibleItemPosition())
                val lastMessage = chatViewModel.messagesStateFlow.value
                    ?.sortedWith(MessageComparator(9))
                    ?.lastOrNull()
                // Request older messages once the end of the list is reached
                val startListening = if (chatViewModel.messagesSyncDataStateFlow.value.isAllMessagesReceivedFromTop()) {
                    null
                } else if (chat?.visitorid == null && chat?.status != 7) {
                    null
                } else if (lastVisiblePosition != itemCount - 1 && lastVisiblePosition != itemCount - 10) {
                    null
                } else if (lastMessage?.serverTime != null &&
                    (lastMessage.sequenceId ?: -1L).let { it == -1L || it > 1L }
                ) {
                    this
                } else if (isPaused) {
                    null
                } else {
                    this
                }
                startListening?.let {
                    // Throws if the chat has no chid.
                    val chid = chat!!.chid
                    chatViewModel.syncMessagesTranscript(
                        conversationId = chat?.convID,
                        visitorId = chat?.visitorid,
                        chatId = chid!!,
                        rchatId = chat?.rchatid,
                        fromTime = lastMessage?.serverTime,
                        isProactiveChat = chat?.status == 7,
                        showLoader = !isPaused,
                        source = MessageSource.Top,
                    )
                    // Only the first request shows a loader, because showLoader reads isPaused
                    // before it is set here.
                    isPaused = true
                }
            }
            isAtBottom2 = firstVisiblePosition == 0
        }
    }
}
