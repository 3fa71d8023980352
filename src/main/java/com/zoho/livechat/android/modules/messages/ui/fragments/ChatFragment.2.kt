package com.zoho.livechat.android.modules.messages.ui.fragments

import android.net.Uri
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import config.ModuleConfig
import helpers.DepartmentUtil
import helpers.ThemeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listeners.AttachmentListener
import listeners.ChatActionListener
import listeners.FormListener
import listeners.MessageActionListener
import listeners.MessageItemListener
import network.ConnectionWaiter
import socket.SocketClient
import state.ConnectionState
import support.FragmentHelper
import sync.ConversationSync
import types.Module
import app.ui.ChatViewHolder
import views.NavigationHost
import app.ui.RemainingTimer
import app.ui.SendCodeTimer

/**
 * Chat screen fragment that loads a conversation, sends or reopens its question, and hosts the
 * message list. It handles its own clicks, text changes, touch and message callbacks.
 */
class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher,
    MessageItemListener, MessageActionListener, View.OnTouchListener, AttachmentListener, FormListener,
    ChatActionListener {
    var chatViewModel: ChatViewModel? = null
    lateinit var chatViewHolder: ChatViewHolder

    var layoutManager: LinearLayoutManager? = null
    var messagesAdapter: MessagesAdapter? = null
    var chat: SalesIQChat? = null
    var chatReceiver: NavigationHost? = null
    var alertDialog: AlertDialog? = null
    var clickHandler: Runnable? = null
    var isFirstMessage = false
    var chatNeedsToReopen = false
    var departmentName: String? = null
    var handler: Runnable? = null
    var remainingTimer: RemainingTimer? = null
    var isTouchDown = false
    var handler2: Runnable? = null
    var conversationListener: SendCodeTimer? = null

    var draftText: String? = null
    var isAttachmentPending = false
    var mediaUri: Uri? = null
    var loadingView: View? = null
    var isGdprChecked = false
    var isListenerRegistered = false

    lateinit var galleryLauncher: ActivityResultLauncher<*>
    lateinit var attachmentLauncher: ActivityResultLauncher<*>
    lateinit var fragmentHelper: FragmentHelper

    val scrollListener = MessagesScrollListener()

    companion object {
        @JvmStatic
        suspend fun updateChatState(fragment: ChatFragment) {
            with(fragment) {
                clickHandler = Runnable { messagesAdapter?.notifyDataSetChanged() }
                handler2 = Runnable { chatViewHolder.recyclerView.scrollToPosition(0) }
                handler = Runnable { alertDialog?.dismiss() }
                if (chatViewHolder.backgroundView != null) {
                    // The theme name is compared without regard to case. A dark theme hides the
                    // overlay and any other theme shows it.
                    if (ThemeUtil.getTheme(chatViewHolder.containerView.context).equals("DARK", ignoreCase = true)) {
                        chatViewHolder.backgroundOverlayView.visibility = View.GONE
                    } else {
                        chatViewHolder.backgroundOverlayView.visibility = View.VISIBLE
                    }
                }
                val currentChat = chat
                if (currentChat != null) {
                    // The labelled run lets each early return skip only the loading steps. The
                    // reopen check and the current-chat bookkeeping below still run.
                    run loadChat@{
                        // Only statuses 1, 5 and 6 reach the question-sending logic. Every other
                        // status handles itself here and leaves loadChat.
                        if (currentChat.status != 1 && chat?.status != 5 && chat?.status != 6) {
                            if (chat?.status == 7 &&
                                arguments?.getBoolean("join_proactive_chat", false) == true
                            ) {
                                showChatConsentDialog(chat, LiveChatUtil.getChatConsentConfig())
                                return@loadChat
                            }
                            if (chat?.status == 2) {
                                if (!ConnectionState.isConnected()) {
                                    SocketClient.connect()
                                }
                                // Joining needs both ids. If either is missing, nothing is joined
                                // but loadChat still returns.
                                if (chat?.chid != null && chat?.visitorid != null) {
                                    requireChatViewModel().join(chat?.chid!!, chat?.visitorid!!)
                                }
                                return@loadChat
                            }
                            if (chat?.status == 4) {
                                chat?.chid?.let { requireChatViewModel().deleteFeedbackCardsIfExpired(it) }
                            }
                            return@loadChat
                        }

                        // A draft is merged only while no visitor id exists and the first message
                        // in the current state is a form message.
                        if (chat != null && chat?.visitorid == null) {
                            val messages = requireChatViewModel().messagesStateFlow.value
                            if (messages?.firstOrNull()?.meta?.isFormMessage == true) {
                                requireChatViewModel().loadDraftIntoConversationAsync()
                            }
                        }
                        val message = requireChatViewModel().getQuestion(chat!!.chid)

                        // A stored question is resent only before a visitor id exists, and never
                        // when its status is Failure.
                        if (chat?.visitorid == null && message != null && message.status != Message.Status.Failure) {
                            if (!LiveChatUtil.isFormContextStarted()) {
                                val department = DepartmentUtil.getDepartment(chat?.deptid)
                                // An offline department with a positive waiting time starts the
                                // timer instead of sending.
                                if (department?.isOnline == false && LiveChatUtil.getChatWaitingTime() > 0L) {
                                    startWaitingTimer(chat!!.chid)
                                } else if (chat?.chid != null &&
                                    !"temp_chid".equals(chat?.chid, ignoreCase = true) &&
                                    chat?.isTriggeredChat == false
                                ) {
                                    // When chid differs from convID and there is no socket
                                    // session, the conversation is refreshed rather than sent.
                                    if (chat?.chid != chat?.convID && SocketClient.session == null) {
                                        refreshConversation(chat)
                                    } else {
                                        sendQuestion(chat, message, false)
                                    }
                                } else if ("temp_chid".equals(chat?.chid, ignoreCase = true) ||
                                    chat?.isTriggeredChat == true
                                ) {
                                    // Temporary or triggered chats are synced before sending, and
                                    // only when a department id is set.
                                    if (chat?.deptid != null) {
                                        ConversationSync.syncConversation(chat)
                                        sendQuestion(chat, message, false)
                                    }
                                }
                            }
                        } else if (arguments?.getString("question") == null) {
                            if (chat != null && chat?.visitorid == null) {
                                prepareQuestion()
                            }
                        } else if (ConnectionState.isConnected() || ConnectionWaiter.awaitConnection()) {
                            if (chat?.chid != null) {
                                val questionMessage = buildMessage(
                                    chat,
                                    requireArguments().getString("question"),
                                    messageType = Message.Type.Question
                                )
                                sendQuestion(chat, questionMessage, true)
                            }
                        } else {
                            onConnectionFailed()
                        }
                    }

                    // A closed or missed chat is reopened with the question passed in the arguments
                    if ((chat?.status == 4 || chat?.status == 3) &&
                        arguments?.getBoolean("should_reopen_chat", false) == true
                    ) {
                        // The in-progress flag is set before any network wait and cleared again if
                        // the connection cannot be made.
                        requireChatViewModel().setChatOpeningApiInProgress(true)
                        prepareQuestion()
                        // Attender details are blanked to empty strings so that the reopened chat
                        // does not show the previous attender.
                        chat?.setAttenderName("")
                        chat?.setAttenderEmail("")
                        chat?.setAttenderid("")
                        chat?.setAttenderImgkey("")
                        val reopenMessage = buildMessage(
                            chat,
                            arguments?.getString("question"),
                            SocketClient.getServerTime(),
                            Message.Type.ReopenQuestion
                        )
                        if (reopenMessage?.content != null) {
                            prepareForReopen()
                        }
                        // The reopen message is added only once a connection exists and the
                        // message has content.
                        if (!ConnectionState.isConnected() && !ConnectionWaiter.awaitConnection()) {
                            requireChatViewModel().setChatOpeningApiInProgress(false)
                            onConnectionFailed()
                        } else if (reopenMessage?.content != null) {
                            withContext(Dispatchers.IO) {
                                chat?.let { LiveChatUtil.setCurrentChatPKID(it.pkid) }
                            }
                            // The Boolean tells the view model whether the list was showing
                            // position 0. The callback then scrolls back there.
                            requireChatViewModel().addMessageAsync(reopenMessage, firstVisiblePosition() == 0) {
                                chatViewHolder.recyclerView.scrollToPosition(0)
                            }
                        }
                    }
                } else {
                    chatViewHolder.chatInfoView.visibility = View.GONE
                    // Without a chat, a new chat starts only when a question was prepared and a
                    // "question" argument was passed.
                    val question = prepareQuestion()
                    initViews()
                    if (question != null && arguments?.getString("question", null) != null) {
                        if (ConnectionState.isConnected() || ConnectionWaiter.awaitConnection()) {
                            if (LiveChatUtil.requireChatGDPRConsent()) {
                                // With GDPR consent required, initiateChat runs only from the
                                // dialog's callback.
                                showGdprConsentDialog(question) { _, _ -> initiateChat(question) }
                            } else if (ModuleConfig.isEnabled(Module.Chat)) {
                                // Until all form messages for the department have arrived, the
                                // form flow continues instead of starting the chat.
                                if (!requireChatViewModel().isAllFormMessagesReceived(chat?.deptid)) {
                                    continueFormFlow(question)
                                } else {
                                    initiateChat(question)
                                }
                            } else {
                                initiateChat(question)
                            }
                        } else {
                            onConnectionFailed()
                        }
                    }
                }

                // The chat is read again after the loading steps above.
                val latestChat = chat
                if (latestChat != null) {
                    LiveChatUtil.setCurrentChatPKID(latestChat.pkid)
                    LiveChatUtil.setCurrentChatID(chat?.chid)
                } else {
                    LiveChatUtil.setCurrentChatID("temp_chid")
                }
            }
        }

        @JvmStatic
        suspend fun setupMessagesList(fragment: ChatFragment, draft: String?, department: String?) {
            with(fragment) {
                // reverseLayout = true places position 0 at the bottom, which is why the scroll
                // calls here target position 0.
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true).apply {
                    stackFromEnd = true
                }
                messagesAdapter = MessagesAdapter(emptyList(), chat, this) {
                    chatViewHolder.recyclerView.scrollToPosition(0)
                }
                // Height before the latest layout pass, used to keep the list anchored when it shrinks
                var previousHeight = chatViewHolder.recyclerView.measuredHeight
                chatViewHolder.recyclerView.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                    val height = view.measuredHeight
                    // Only shrinking is compensated. For example, a height change from 1200 to 800
                    // scrolls the list by 400 px so the bottom content stays in view.
                    if (height < previousHeight) {
                        chatViewHolder.recyclerView.scrollBy(0, previousHeight - height)
                    }
                    previousHeight = height
                }
                // Posted so that the scroll runs after the first layout pass has measured the
                // list.
                chatViewHolder.recyclerView.post { chatViewHolder.recyclerView.scrollToPosition(0) }
                messagesAdapter?.itemActionListener = this
                chatViewHolder.recyclerView.layoutManager = layoutManager
                chatViewHolder.recyclerView.adapter = messagesAdapter
                chatViewHolder.recyclerView.addOnScrollListener(scrollListener)
                withContext(Dispatchers.IO) {
                    draftText = draft
                    departmentName = department
                }
                // Conversation data is loaded only when a chat exists.
                chat?.let {
                    requireChatViewModel().setAndRefreshCurrentConversationData(it.convID, it.chid)
                }
                chatViewHolder.scrollDownButton.setOnClickListener {
                    chatViewHolder.recyclerView.smoothScrollToPosition(0)
                }
            }
        }
    }
}
