package com.zoho.livechat.android.modules.messages.ui.fragments

import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.DepartmentListAdapter
import callbacks.ActionCallback
import callbacks.AttachmentCallback
import callbacks.ChatCallback
import callbacks.FormCallback
import callbacks.MessageCallback
import app.chat.ui3.AttenderBannerCoroutine
import chat.ChatHandler
import app.chat.ui3.ChatToolbarClickListener
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import core.AppContext
import common.Clock
import coroutines.CoroutineLauncher
import database.ChatMessagesUri
import database.ChatSyncManager
import departments.DepartmentHelper
import app.person.actions.DialogCancelListener
import popups.PopupDialogs
import views.ChatBinding
import app.ui.ChatViewHolder

class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher, MessageCallback, ChatCallback, View.OnTouchListener,
    AttachmentCallback, FormCallback, ActionCallback {

    lateinit var chatViewHolder: ChatViewHolder
    var chatViewModel: ChatViewModel? = null
    var layoutManager: LinearLayoutManager? = null
    var isDismissing = false
    var handler: ChatHandler? = null
    var chat: SalesIQChat? = null
    var chatBinding: ChatBinding? = null

    val isInputBlocked: Boolean
        get() {
            var result = false
            // Input stays unblocked while the chat, the layout manager or the current input
            // message is missing.
            if (chat != null && layoutManager != null && currentInputMessage != null) {
                result = if (chat!!.isBotAttender) { // Input is blocked by two things: 1> Current inputted message in messages
                    // 2> Chat state
                    val message = currentInputMessage
                    // A current input message sent by the visitor (the anon ID) keeps input
                    // blocked for a bot attender. Only messages from others are checked card by
                    // card.
                    var blocked = if (message!!.sender != LiveChatUtil.getAnnonID()) {
                        if (message.isInputCard) {
                            if (message.meta == null || message.meta.isFormMessage != true) {
                                true
                            } else {
                                if (message.meta.fieldName != "department") {
                                    message.meta.inputCard?.type
                                    Message.Type.Companion
                                }
                                false
                            }
                        } else if (message.meta != null && !message.isUnImplementedCard) {
                            if (message.meta.action != null && message.meta.action.equals(
                                    "pending",
                                    ignoreCase = true
                                )
                            ) {
                                // A pending action keeps the input blocked for three minutes at most
                                val diff = Clock.now() - message.serverTime
                                // A pending action blocks input for at most three minutes from its
                                // server time. The delayed message 0 is rescheduled to fire when
                                // that window ends. For example, a message 60,000 ms old
                                // reschedules it for 120,000 ms later. Message 0 is removed first
                                // so only one stays queued.
                                if (diff < 3 * 60 * 1000) {
                                    handler?.removeMessages(0)
                                    handler?.sendEmptyMessageDelayed(0, 3 * 60 * 1000 - diff)
                                    true
                                } else {
                                    false
                                }
                            } else {
                                message.meta.hideInput == true
                            }
                        } else {
                            false
                        }
                    } else {
                        true
                    }
                    // A department form always blocks input in the bot branch. A
                    // wait_for_user_input behaviour can only turn blocked to true here, never back
                    // to false.
                    if (!message.isDepartmentForm) {
                        if (message.meta?.behaviour != null) {
                            val waitsForInput = message.meta?.behaviour?.equals(
                                "wait_for_user_input",
                                ignoreCase = true
                            ) == true
                            if (waitsForInput && ((message.meta.allowTyping == false && !message.isUnImplementedCard) || message.meta.hideCustomMessage)) {
                                blocked = true
                            }
                        }
                    } else {
                        blocked = true
                    }
                    blocked
                } else { // Input blocking is done by current inputted message
                    val message = currentInputMessage
                    // Outside the bot branch, a department form field always blocks. Other form
                    // fields block only for Campaign input cards or while the visitor's own reply
                    // is still Sending.
                    val isFormBlocked = if (message!!.meta?.isFormMessage == true) {
                        if (message.meta.fieldName != "department") {
                            message.meta.inputCard?.type == Message.Type.Campaign ||
                                (message.sender == LiveChatUtil.getAnnonID() && message.status == Message.Status.Sending)
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                    if (!isFormBlocked) {
                        if (message.meta?.hideInput != true) {
                            if (message.meta?.behaviour == null) {
                                false
                            } else {
                                val waitsForInput = message.meta?.behaviour?.equals(
                                    "wait_for_user_input",
                                    ignoreCase = true
                                ) == true
                                waitsForInput && message.meta.allowTyping == false && !message.isUnImplementedCard
                            }
                        } else {
                            true
                        }
                    } else {
                        true
                    }
                }
            }
            // Whichever branch decided to block, chat status 3 or 4 always clears the block.
            if (result) {
                result =
                    !(chat != null && (chat!!.status == 4 || chat?.status == 3))
            }
            return result
        }

    fun refreshChatScreen() {
        val enabled = AppContext.getInstance().enabled
        AppContext.updateChat(
            if (chat != null) chat!!.chid else chatId ?: "temp_chid",
            enabled
        )
        refreshChatState()
        updateQueueLayout()
        refreshMessageList()
        updateTitle()
        refreshHeader()
        // The attender banner is launched after the screen has been refreshed.
        CoroutineLauncher.launch(
            lifecycleScope,
            null,
            null,
            AttenderBannerCoroutine(this, false, null, null),
            3
        )
    }

    fun showDepartmentListDialog(
        chat: SalesIQChat?, question: String?, respondTo: Message.RespondedMessage?
    ) {
        var alertDialog: AlertDialog? = null
        LiveChatUtil.log("showDepartmentListDialog " + Log.getStackTraceString(Throwable()))
        // The chat is resolved in order: the given chat, then "temp_chid", then chatId or
        // "trigger_temp_chid" when chatId is null. If all three give nothing, this does nothing.
        this.chat = chat ?: LiveChatUtil.getChat("temp_chid")
        if (this.chat == null) {
            this.chat = LiveChatUtil.getChat(chatId ?: "trigger_temp_chid")
        }
        if (this.chat != null) {
            this.chat!!.question = question
            // When consent is required, the conversation is synced only later, where status 6 is
            // moved to 5.
            val isConsentNeeded = LiveChatUtil.requireChatGDPRConsent()
            if (!isConsentNeeded) {
                ChatSyncManager.syncConversation(this.chat)
            }
            val isQueue = (this.chat != null && this.chat!!.status == 6) || (this.chat != null && this.chat!!.status == 5)
            val deps = DepartmentHelper.getDepartments(null, this.chat?.convID, isQueue)
            // A chat that already has a non-empty department skips the choice and sends at once.
            // Status 6 is moved to 5 and synced before sending.
            if (this.chat?.deptid != null && this.chat != null && this.chat!!.deptid!!.isNotEmpty()) {
                if (this.chat != null && this.chat!!.status == 6) {
                    this.chat?.status = 5
                    ChatSyncManager.syncConversation(this.chat)
                }
                val dept = DepartmentHelper.getDepartment(this.chat?.deptid)
                sendChatMessage(this.chat, this.chat?.question, LiveChatUtil.getChatConsentConfig(),
                    dept != null && dept.isOnline == true, respondTo)
                return
            }
            // A single department is chosen without a dialog, and the same status 6 to 5 sync rule
            // applies.
            if (deps.size == 1) {
                if (this.chat != null) {
                    this.chat!!.deptid = (deps.first() as Channel.Department).id
                }
                if (this.chat != null) {
                    this.chat!!.departmentName = (deps.first() as Channel.Department).name
                }
                if (!isConsentNeeded || this.chat != null && this.chat!!.status == 6) {
                    if (this.chat != null && this.chat!!.status == 6) {
                        this.chat?.status = 5
                    }
                    ChatSyncManager.syncConversation(this.chat)
                }
                val dept = DepartmentHelper.getDepartment((deps.first() as Channel.Department).id)
                sendChatMessage(this.chat, this.chat?.question, LiveChatUtil.getChatConsentConfig(),
                    dept != null && dept.isOnline == true, respondTo)
                return
            } else if (deps.isNotEmpty()) {
                val activity = activity
                val adapter = DepartmentListAdapter()
                adapter.items = deps as MutableList<Channel.Department>
                adapter.activity = activity
                val dialogActivity = getActivity()
                val builder =
                    if (dialogActivity != null) PopupDialogs.createDialogBuilder(dialogActivity) else null
                val rl = RelativeLayout(
                    getActivity()
                )
                rl.setPadding(0, 0, 0, AppContext.dpToPx(10F))
                val listParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                val lv = ListView(getActivity())
                lv.layoutParams = listParams
                lv.adapter = adapter
                lv.divider = null
                rl.addView(lv)
                val tv = TextView(getActivity())
                tv.setText(R.string.livechat_select_a_department)
                tv.setPadding(
                    AppContext.dpToPx(10F),
                    AppContext.dpToPx(20F),
                    AppContext.dpToPx(10F),
                    0
                )
                tv.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
                tv.textSize = 20F
                builder?.setCustomTitle(tv)
                builder?.setView(rl)
                // This local alertDialog shadows the property of the same name, and the click
                // listener dismisses this local one. With no activity the builder is null, so no
                // dialog is shown and nothing is sent.
                alertDialog = if (builder != null) builder.create() else alertDialog
                lv.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    if (alertDialog != null) {
                        alertDialog!!.dismiss()
                    }
                    // The adapter items are assumed to be Channel.Department; any other type fails
                    // this cast.
                    val mObject = adapter.getItem(position)
                    val department = mObject as Channel.Department
                    this.chat!!.deptid = department.id
                    this.chat!!.departmentName = department.name
                    if (!isConsentNeeded || this.chat != null && this.chat!!.status == 6) {
                        if (this.chat != null && this.chat!!.status == 6) {
                            this.chat!!.status = 5
                        }
                        ChatSyncManager.syncConversation(this.chat)
                    }
                    sendChatMessage(this.chat, this.chat!!.question, LiveChatUtil.getChatConsentConfig(),
                        department != null && department.isOnline == true, respondTo)
                }
                alertDialog?.setOnCancelListener(DialogCancelListener(1, this))
                if (alertDialog != null) {
                    alertDialog!!.show()
                }
            }
            else {
                // With no departments, a chat in status 5 or 6 is reset to status 6 with an empty
                // question, and its Question message is removed. Any other chat has its stored
                // messages deleted by CHATID, and the active chat reference is cleared. The screen
                // is refreshed in both cases.
                if (this.chat != null && (this.chat!!.status == 5 || this.chat!!.status == 6)) {
                    this.chat!!.question = ""
                    this.chat!!.status = 6
                    ChatSyncManager.syncConversation(this.chat)
                    if (this.chat != null && this.chat!!.chid != null) {
                        getViewModel().deleteMessage(this.chat!!.chid, Message.Type.Question)
                    }
                    refreshChatScreen()
                } else {
                    ChatSyncManager.delete(
                        if (getActivity() != null) getActivity()!!.contentResolver else null,
                        ChatMessagesUri.CONTENT_URI,
                        "CHATID=?",
                        arrayOf(
                            this.chat?.chid
                        )
                    )
                    this.chat = null
                    LiveChatUtil.removeActiveChatPKID()
                    refreshChatScreen()
                }
            }
        }
    }

    var chatId: String? = null
    var currentInputMessage: Message? = null
    var alertDialog: AlertDialog? = null
    var departmentId: String? = null

    var isFirstLoad = false
    var draftText: String? = null
    var chatTitle: String? = null

    /**
     * Only the first element of messages is checked, and it must be a Message or null, otherwise
     * the cast fails. isFirstLoad is reset on every call. draftText and chatTitle are not cleared,
     * so values from an earlier hand-off remain when the new configuration lacks them.
     */
    fun updateHandOffBanner(messages: List<*>) {
        isFirstLoad = false
        if (chat != null && chat!!.status == 2 && chat!!.isBotAttender) {
            val firstObject = messages.firstOrNull() as Message?
            firstObject?.let { message ->
                if (message.isTyping == null && message.isBot && message.meta != null && message.meta.canHandOff == true) {
                    isFirstLoad = true
                    message.meta?.handOffConfiguration?.let { handOffConfiguration ->
                        draftText = handOffConfiguration.text
                        chatTitle = handOffConfiguration.acknowledgement
                    }
                }
            }
        }

        // The banner shows only while connected. Empty text or acknowledgement leaves the view's
        // current text as it is.
        if (isFirstLoad && AppContext.isConnected()) {
            chatViewHolder.handOffBanner.setVisibility(View.VISIBLE)
            if (draftText != null && draftText!!.isNotEmpty()) {
                chatViewHolder.handOffText.setText(draftText)
            }
            if (chatTitle != null && chatTitle!!.isNotEmpty()) {
                chatViewHolder.handOffAcknowledgement.setText(chatTitle)
            }
            chatViewHolder.handOffButton.setOnClickListener(ChatToolbarClickListener(0, this))
        } else {
            chatViewHolder.handOffBanner.setVisibility(View.GONE)
        }
    }
}
