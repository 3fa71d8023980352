package com.zoho.livechat.android.modules.messages.ui.fragments

import listeners.PreferenceInitializers
import listeners.BackPressListener
import listeners.CredentialAuthCallback
import listeners.ChatEventListener
import listeners.MenuListener
import helpers.ContextColors
import helpers.ChatSession
import chat.launcher.AppConfig
import delegates.LazyValue
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.models.AttachmentItem
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.MessagesDiffCallback
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.ui.adapters.AttachmentDialogAdapter
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import app.chat.ui.CallbackDispatcher
import dialogs.DialogBuilders
import formatting.ChatFormatter
import app.livechat.triggers.TriggerManager
import results.ChatResult
import holders.ChatBinding
import app.ui.ChatViewHolder
import holders.NavigationHost
import chatui.ChatPanel
import entities.Attender
import app.util.BooleanBoxer
import app.util.DebugFlags
import extensions.TimeFormatter
import common.CacheDirs
import common.Clock
import settings.ChatSettingsHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatFragment : BaseFragment(), View.OnClickListener,
    TextWatcher, CredentialAuthCallback, BackPressListener, View.OnTouchListener, ChatEventListener,
    MenuListener, PreferenceInitializers {
    var conversationId: String? = null
    var currentMessage: Message? = null
    var viewModel: ChatViewModel? = null
    var pendingText: String? = null
    var isAtBottom: Boolean =
        false
    var alertDialog: AlertDialog? = null
    lateinit var  chatViewHolder: ChatViewHolder
    var layoutManager: LinearLayoutManager? = null
    var messagesAdapter: MessagesAdapter? = null
    @JvmField
    var chat: SalesIQChat? = null
    var actionBar: ActionBar? = null
    var toolbar: Toolbar? = null
    var headerPanel: ChatPanel? = null
    var footerPanel: ChatPanel? = null
   var clickHandler: NavigationHost? = null
    var chatBinding: ChatBinding? = null
    var imageView: ImageView? = null
    var imageUri: Uri? = null
    var contentView: View? = null
    var selectedPosition: Int = 0
    var isLoading: Boolean = false
    var attachmentDialog: AlertDialog? = null
    var chatId: String? = null
    var typedText: String = ""
    val cameraLauncher: ActivityResultLauncher<Intent>
    val lazyConfig: LazyValue
    val lazyState: LazyValue
    val galleryLauncher: ActivityResultLauncher<Intent>
    val filePickerLauncher: ActivityResultLauncher<Intent>
     var isDismissing: Boolean = false


    fun updateMessages(list: List<Message>) {
        val messagesAdapter = messagesAdapter
        if (messagesAdapter != null) {
            val chat: SalesIQChat? = messagesAdapter.chat
            if (chat == null || chat.chid != this.chat?.chid) {
                val chat2 = this.chat
                if (chat2 != null) {
                    this.messagesAdapter?.chat = chat2
                }
            }
            val layoutManager = layoutManager
            val isScrollingToTop = layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0
            val newList: MutableList<Message?> = list.toMutableList<Message?>()

            // For any known status other than 1, 5 or 6, null placeholder rows are added around
            // the loaded messages. A null status or one of those three takes the waiting-message
            // branch instead.
            if (this.chat?.status != null && this.chat?.status != 1 && this.chat?.status != 6 && this.chat?.status != 5) {
                // A null entry stands for a placeholder row in the adapter
                if (list.isNotEmpty() && !getChatViewModel().messagesSyncDataStateFlow.value.isAllMessagesReceivedFromTop) {
                    // The earliest message is found by sequence id, not by list order. If it isn't
                    // sequence 1, older history still exists, so a placeholder is appended at the
                    // end.
                    val message = list.sortedBy { it.sequenceId }.firstOrNull()
                    if (message?.sequenceId != 1L) {
                        newList.add(null)
                    }
                }
                // An empty page that still has data below gets its placeholder at index 0 instead.
                if (list.isEmpty() && getChatViewModel().messagesSyncDataStateFlow.value.hasMoreDataAvailableAtBottom) {
                    newList.add(0, null)
                }
            } else {
                // When the view model holds no messages but a waiting trigger exists for this
                // conversation, a temporary attender message is put first. Its chid "temp_chid"
                // matches the check that keeps the empty view hidden.
                val list2: List<Message>? = getChatViewModel().messagesStateFlow.value
                if (list2 != null && list2.isEmpty() && BooleanBoxer.isNotNullOrEmpty(
                        conversationId
                    )) {
                    if (TriggerManager.getWaitingChatDetails(conversationId) != null) {
                        val waitingChatDetails: WaitingChatDetails? =
                            TriggerManager.getWaitingChatDetails(conversationId)
                        // Temporary attender message shown while the chat is waiting
                        val time = Clock.now()
                        val attenderName = waitingChatDetails?.attenderName
                        // For intelligent triggers the row is still inserted but with showMessage
                        // false, so it takes a slot without being shown.
                        val existingMessage = Message(
                            conversationId, null, "temp_chid",
                            Message.MessageType.Text, Message.SendStatus.Sending,
                            time.toString(), "", null, null, null, time, time,
                            waitingChatDetails?.attenderId ?: "bot",
                            attenderName,
                            Attender(
                                attenderName,
                                ChatFormatter.formatName(attenderName)
                            ),
                            isMessageValid = true,
                            shouldApplyOpacity = false,
                            showAvatar = LiveChatUtil.canShowOperatorImageInChat(),
                            shouldShowAvatar = true,
                            formattedTime = TimeFormatter.formatTime(time)
                        ).copy(
                            showMessage =
                                !(waitingChatDetails != null && waitingChatDetails.isIntelligentTrigger),
                            isWaitingMessage = true
                        )
                        newList.add(0, existingMessage)
                    }
                }
            }
            // This is a one-shot flag, cleared before the reset so the next update doesn't repeat
            // it.
            if (getChatViewModel().dismissEditReplyLayoutInNextUpdate) {
                getChatViewModel().dismissEditReplyLayoutInNextUpdate = false
                getChatViewModel().resetMessageActionState()
            }
            // Scroll state and position are captured before the list is swapped, because
            // dispatching the diff shifts positions.
            val layoutManagerState = chatViewHolder.messagesRecyclerView.layoutManager?.onSaveInstanceState()
            val isScrolledToBottom: Boolean = getFirstVisiblePosition() == 0
            val size: Int = this.messagesAdapter?.messages?.size ?: 0
            // A non-empty adapter is updated by diff against its current list. The diff is
            // computed before the adapter's list is replaced, and toList gives the adapter its own
            // copy.
            if (size > 0) {
                val messagesAdapter2 = this.messagesAdapter
                if (messagesAdapter2 != null) {
                    val calculateDiff: DiffUtil.DiffResult =
                        DiffUtil.calculateDiff(MessagesDiffCallback(messagesAdapter2.messages, newList))
                    messagesAdapter2.messages = newList.toList()
                    calculateDiff.dispatchUpdatesTo(messagesAdapter2)
                }
            } else {
                val messagesAdapter3 = this.messagesAdapter
                if (messagesAdapter3 != null) {
                    messagesAdapter3.messages = newList.toList()
                }
                this.messagesAdapter?.notifyDataSetChanged()
                scrollToBottom()
            }
            // If the first visible position was 0 before the update, the view stays pinned after
            // new rows arrive.
            if (isScrolledToBottom) {
                scrollToBottom()
            }
            // Restores the saved scroll state so prepended rows don't move what is on screen.
            if (isScrollingToTop) {
                chatViewHolder.messagesRecyclerView.layoutManager?.onRestoreInstanceState(layoutManagerState)
            }
            val messagesAdapter4 = this.messagesAdapter
            // The empty view is shown only for a real chat, not opened from start-chat, whose
            // adapter ended up with no rows.
            if (chatId != "temp_chid" && !isFromStartChat() && messagesAdapter4 != null && messagesAdapter4.messages.size == 0) {
                chatViewHolder.emptyView.setVisibility(View.VISIBLE)
            } else {
                chatViewHolder.emptyView.setVisibility(View.GONE)
            }
        }
        // These run even when no adapter exists yet.
        refreshChatState()
        updateHandOffBanner(list)
    }

     /**
      * The draft is saved in the background. Returning false leaves the back press unconsumed.
      */
     override fun onBackPressed(): Boolean {
        lifecycleScope.launch {
            saveDraft()
        }
        AppConfig.setChatVisible(false)
        return false
    }

    fun setupQuestionInput(): String? {
        var question: String? = null
        arguments?.getString("question", null)
            ?.let { question = it  }

        question?.let { q -> setEditTextContent(chatViewHolder.msgEditText, q) }

        // Opened from start-chat, the input is made inert: send listeners and background are
        // removed, and the field is disabled and dimmed.
        if(isFromStartChat()){
            chatViewHolder.sendButton.setOnClickListener(null as View.OnClickListener?)
            chatViewHolder.sendButton.setOnTouchListener(null as View.OnTouchListener?)
            chatViewHolder.sendButton.setBackgroundResource(0)
            chatViewHolder.sendIcon.setAlpha(0.52f)
            chatViewHolder.msgEditText?.setEnabled(false)
            chatViewHolder.msgEditText?.setAlpha(0.52f)
            chatViewHolder.inputActionView?.setAlpha(0.38f)
        }
        return question
    }

  suspend fun loadChatData(chatId:String?){
        val arguments:Bundle? = getArguments()
        // The start-chat flag is removed from the arguments before loading, so later reads of the
        // arguments no longer see it.
        arguments?.remove("is_from_start_chat")
        withContext(Dispatchers.IO) {
             // The chat lookup runs on the IO dispatcher. The result replaces chat even when it is
             // null.
             chat = LiveChatUtil.getChat(chatId)
         }
        chat?.let { fetchedChat ->
            messagesAdapter?.chat = fetchedChat
            conversationId = fetchedChat.convID
            this.chatId = chat?.chid
            // A null argument id is passed on as "trigger_temp_chid" for the second parameter.
            val normalizedArgumentChatId =
                if (chatId != null) chatId else "trigger_temp_chid"
            getChatViewModel().setAndRefreshCurrentConversationData(chatId,normalizedArgumentChatId)
            resetRecordingView()
            // Settings are synced for this id and then released straight away.
            chatId?.let { id -> ChatSettingsHolder.sync(id, ChatResult(chat!!))
                                        ChatSettingsHolder.release(id)
            }
        }
    }

 /**
  * This reads its own fresh copy of the chat and does not touch the chat field.
  */
 suspend fun leaveChatAsMissed(chatId:String?){
        val fetchedChat = withContext(Dispatchers.IO) {
            LiveChatUtil.getChat(chatId)
        }
        // Leaving as missed needs a department id and a status other than 7. The input is cleared
        // first, and a missing question is sent as an empty string.
        if (fetchedChat?.deptid != null && fetchedChat.status != 7)  {
            chatViewHolder.msgEditText.setText("")
            getChatViewModel().leaveAsMissedConversation(
                                              fetchedChat.chid,
                                              fetchedChat.convID,
                                              fetchedChat.deptid!!,
                                              fetchedChat.question ?: "",
                                              CacheDirs.current()
                                          )
        } else {
            // Otherwise the queue layout is refreshed and the pending chat is dropped.
            updateQueueLayout()
            ChatSession.pendingChat = null
        }
    }

    override fun onActivityCreated( bundle: Bundle?) {
        super.onActivityCreated(bundle)
        setHasOptionsMenu(true)
        // The action bar is set up only when the host is an AppCompatActivity. Otherwise it stays
        // null and the block below is skipped.
        activity?.let { fragmentActivity -> actionBar = (fragmentActivity as? AppCompatActivity)?.supportActionBar }
        toolbar = (activity as? ChatActivity)?.toolbar
        actionBar?.let {actionBar2 ->
            this@ChatFragment.context?.let { ctx ->
                actionBar2.setBackgroundDrawable(ColorDrawable(
                    ContextColors.resolveColor(
                        ctx,
                        2130970083
                    )
                ))
            }
            actionBar2.setDisplayShowHomeEnabled(true)
            actionBar2.setHomeButtonEnabled(true)
            actionBar2.setDisplayHomeAsUpEnabled(true)
            actionBar2.setSubtitle(null)
        }
    }

    override fun onActivityResult( requestCode: Int,
                                   resultCode: Int,
                                   data: Intent?) {
        // Result handling receives only the request code.
        lifecycleScope.launch {
            handleActivityResult(requestCode)
        }
    }

    override fun onClick( v: View) {
        if (v === chatViewHolder.attachmentButton) {
            if (LiveChatUtil.isFileSharingEnabled()) {
                val materialAlertDialog = activity?.let { activity ->
                    DialogBuilders.create(
                        activity,
                    )
                }
                val attachmentDialogAdapter = AttachmentDialogAdapter()
                // Menu order: screenshot (when allowed and not restricted), then the
                // always-present item, then file share when enabled.
                if (LiveChatUtil.canShowScreenshotOption() && !DebugFlags.screenshotRestricted) {
                    attachmentDialogAdapter.items.add(
                        AttachmentItem(
                            getString(2131886506),
                            2131231527
                        )
                    )
                }
                attachmentDialogAdapter.items.add(
                    AttachmentItem(
                        getString(2131886505),
                        2131231509
                    )
                )
                if (LiveChatUtil.showFileShare()) {
                    attachmentDialogAdapter.items.add(
                        AttachmentItem(
                            getString(2131886504),
                            2131231161
                        )
                    )
                }
                val recyclerView = RecyclerView(requireContext())
                recyclerView.setLayoutParams(
                    FrameLayout.LayoutParams(
                        -1,
                        -2
                    )
                )
                recyclerView.setLayoutManager(
                    LinearLayoutManager(
                        context
                    )
                )
                recyclerView.setAdapter(attachmentDialogAdapter)
                materialAlertDialog?.setView(recyclerView)
                attachmentDialogAdapter.onItemClickListener = CallbackDispatcher(
                    9,
                    attachmentDialogAdapter,
                    this
                )
                // The dialog is kept in a field so it can be reached after it is shown.
                val dialog = materialAlertDialog?.create()
                this.attachmentDialog = dialog
                dialog?.show()
            }
        } else {
            if (v === chatViewHolder.sendButton) {
                // The waiting-trigger details are dropped before sending. This stops
                // updateMessages from inserting the temporary attender message again.
                TriggerManager.removeWaitingChatDetails(conversationId)
                val value: String = chatViewHolder.msgEditText.getText().toString()
                // Trimming removes spaces and control characters at both ends. Input that is only
                // whitespace is ignored, and the field is left as it is.
                val obj: String = value.trim { it <= ' ' }
                if (obj.isEmpty()) {
                    return
                }
                lifecycleScope.launch {
                    sendMessage(
                        obj,
                        Message.MessageType.Text,
                        null,
                        null
                    )
                }
            }
        }
    }

    override fun onConfigurationChanged( newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        handleConfigurationChange()
        // The scroll is posted so it runs after the new configuration has been laid out.
        chatViewHolder.messagesRecyclerView.post { scrollToBottom() }
    }

     override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.getWindow()?.setSoftInputMode(20)
    }

}
