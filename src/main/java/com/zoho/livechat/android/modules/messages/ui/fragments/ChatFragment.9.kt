package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.models.ChatExtrasData
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import common.Clock
import common.ConnectivityChecker
import dialogs.PopupDialogBuilder
import app.chat.ui3.ChatDialogClickListener3
import app.chat.ui3.ChatEditorActionListener2
import app.chat.ui3.SendFormMessageCoroutine
import helpers.ChatTimerTask
import helpers.SyncState
import java.util.Timer
import java.util.UUID
import kotlinx.coroutines.launch
import listeners.AttachmentActionListener
import listeners.ChatEventListener
import listeners.ConnectionListener
import listeners.FormActionListener
import listeners.MessageActionListener
import delegates.LazyValue
import settings.ChatSettingsHolder
import sync.ChatSyncManager
import app.ui.ChatViewHolder

class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher, ChatEventListener, ConnectionListener,
    View.OnTouchListener, MessageActionListener, FormActionListener, AttachmentActionListener {

    var departmentId: String? = null
    var departmentName: String? = null
    var pendingMessage: String? = null
    var isGlobalLayoutPending: Boolean = false
    var isListenerRegistered: Boolean = false
    var isFirstMessage: Boolean = false
    var chat: SalesIQChat? = null

    var conversationId: String? = null
    var chatId: String? = null
    var loadingView: View? = null
    var alertDialog: AlertDialog? = null
    var draftText: String = ""
    var isChatEnded: Boolean = false
    var isLandscape: Boolean = false
    lateinit var chatViewHolder: ChatViewHolder
    lateinit var attachmentPicker: LazyValue
    lateinit var cameraPicker: LazyValue
    lateinit var filePickerLauncher: ActivityResultLauncher<*>
    var isAtBottom2: Boolean = false

    fun showChatInput() {
        isChatEnded = false
        // The clock is synced only when it has not been synced already.
        if (!SyncState.isSynced()) {
            Clock.sync()
        }
        chatViewHolder.closedChatView.visibility = View.GONE
        hideChatEndedViews()
        chatViewHolder.messageInputContainer.visibility = View.VISIBLE
        chatViewHolder.messageInputLayout.visibility = View.VISIBLE
        chatViewHolder.messageInputLayout.alpha = 1f
        chatViewHolder.messageEditText.isEnabled = true
        chatViewHolder.messageEditText.addTextChangedListener(this)
        chatViewHolder.messageEditText.setOnEditorActionListener(ChatEditorActionListener2(this))
        chatViewHolder.messageEditText.setHint(2131886463)
        toggleInputMode(false)
        updateInputActions()
        chatViewHolder.messageEditText.requestFocus()
        LiveChatUtil.showKeyboard(chatViewHolder.messageEditText)
    }

    /**
     * Returns the size in bytes, or -1 when neither the document nor the provider's "_size" column
     * gives one.
     */
    fun getFileSize(uri: Uri): Long {
        val documentFile = context?.let { DocumentFile.fromSingleUri(it, uri) }
        var fileSize =
            if (documentFile != null && documentFile.exists() && !documentFile.isDirectory) documentFile.length() else -1L
        // Fall back to the provider's size column when the document size is unavailable
        if (fileSize == -1L) {
            val contentResolver: ContentResolver? = activity?.contentResolver
            val cursor: Cursor? = contentResolver?.query(uri,
                arrayOf("_size"),
                null,
                null,
                null)
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read.
                fileSize = cursor.getLong(cursor.getColumnIndex("_size"))
            }
            // The cursor is closed whether or not a row was found.
            cursor?.close()
        }
        return fileSize
    }


    override fun onConnecting() {
        chatViewHolder.statusTextView.text = resources.getString(2131886396)
        // The queue start time is set before the sync, so the synced copy carries it.
        chat?.queueStartTime = Clock.now()
        ChatSyncManager.syncConversation(chat)
        // Each call starts a new Timer that runs ChatTimerTask once after 2000 ms.
        Timer().schedule(ChatTimerTask(1,this), 2000)
    }



    /**
     * Picks the send path from chat status. A null chat, 2, 7, 6, 1/5 and 3/4 are handled; for any
     * other status only the draft is cleared.
     */
    fun sendMessage(message : String) {
        // isChatEnded ends up true after every call, whatever the status.
        if (isChatEnded.not()) {
            isChatEnded = true
        }
        draftText = ""
        if (chat == null) {
            startNewChat(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 2) {
            if (LiveChatUtil.creditCardMaskEnabled() && LiveChatUtil.hasCreditCardNumberOccurence(message)) {
                // The message is not sent here; the dialog's listeners (codes 0 and 1) decide what
                // happens to it.
                alertDialog =
                    PopupDialogBuilder.createDialog(context,
                        null,
                        getString(2131886449),
                        getString(2131886451),
                        ChatDialogClickListener3(this, message, 0),
                        null,
                        getString(2131886450),
                        ChatDialogClickListener3(this, message, 1),
                        null,
                        null,
                        null,
                        false,
                        16162)
            } else {
                submitMessage(this, message, 6)
            }
        } else if (chat?.status == 7) {
            sendStatusSevenMessage(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 6) {
            chatViewHolder.messageEditText.setText("")
            sendStatusSixMessage(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 1 || chat?.status == 5) {
            if (LiveChatUtil.isFormContextStarted()) {
                submitMessage(this, message, 4)
            } else {
                // The question is stored and synced before the outgoing message is built.
                chat?.draft = ""
                chat?.question = message
                ChatSyncManager.syncConversation(chat)
                chatViewHolder.messageEditText.setText("")
                val now = Clock.now()
                val msg =
                    Message.buildMessage(chat!!.convID,
                        chat?.visitorid,
                        chat!!.chid,
                        Message.Type.Text,
                        Message.Status.Sending,
                        now,
                        message,
                        now,
                        now,
                        LiveChatUtil.getAnnonID(),
                        LiveChatUtil.getVisitorName())
                // Only a chat with a real chid (not "temp_chid", ignoring case) and
                // isTriggeredChat exactly false goes straight to the server; a null flag also
                // takes the consent path.
                if ((chat?.chid ?: "").equals("temp_chid", true).not() && chat?.isTriggeredChat == false) {
                    sendMessageToServer(chat, msg)
                } else {
                    sendMessageAfterConsent(chat, msg, true)
                }
            }
        } else if (chat?.status == 4 || chat?.status == 3) {
            // With reopen disabled, a message on a status 3 or 4 chat is dropped.
            if (LiveChatUtil.isReopenEnabled()) {
                hideChatEndedViews()
                // Attender fields are cleared before status is set to 1 and synced, so the stored
                // chat carries no earlier attender.
                chat?.draft = ""
                chat?.attenderName = ""
                chat?.attenderEmail = ""
                chat?.attenderid = ""
                chat?.attenderImgkey = ""
                chatViewHolder.messageEditText.setText("")
                val question = sendReopenQuestion(message)
                // The value returned by sendReopenQuestion becomes lastmsgtime and is also passed
                // as a string to sendQuestionResponse.
                chat?.lastmsgtime = question
                chat?.status = 1
                ChatSyncManager.syncConversation(chat)

                // Other receivers learn to reload this chid. Nothing is sent when no application
                // is available.
                val reloadlist = Intent("receivelivechat")
                reloadlist.putExtra("message", "refreshchat")
                reloadlist.putExtra("chid", chat?.chid)
                ZohoLiveChat.getApplicationManager()
                    ?.getApplication()
                    ?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(reloadlist) }


                // Feedback messages are removed and the response sent only when a chid exists.
                chat?.chid?.let { chid ->
                    getChatViewModel().deleteMessage(chid, Message.Type.Feedback)
                    sendQuestionResponse(chid, message, question.toString())
                }
            }
        }
    }

    fun changeDepartment(department: Channel.Department) {
        // A department change needs both a connection and an existing chat; otherwise only a toast
        // is shown.
        if (ConnectivityChecker.isConnected() && chat != null) {
            chatViewHolder.messageEditText?.let { LiveChatUtil.hideKeyboard(it) }
            chat?.deptid = department.id
            chat?.departmentName = department.name
            ChatSyncManager.syncConversation(chat)
            sendContextMessage(department.name, Message.Type.Text)
        } else {
            android.widget.Toast.makeText(context, 2131886404, android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    fun sendQuestion(message : String) {
        if (isChatEnded.not()) {
            isChatEnded = true
        }
        draftText = ""
        if (chat == null) {
            // Reuse any known ids; otherwise use a random UUID and the "temp_chid" placeholder.
            // Storing conversationId keeps later calls on the same conversation.
            val newConversationId = conversationId ?: UUID.randomUUID().toString()
            val newChatId = chatId ?: "temp_chid"
            conversationId = newConversationId

            getChatViewModel().setAndRefreshCurrentConversationData(newConversationId, newChatId)
            // conversationId was just assigned, so the fallback value is never used.
            val chatExtrasData = ChatSettingsHolder.getExtras(conversationId ?: newConversationId)

            val newChat =
                SalesIQChat(newConversationId,
                    newChatId,
                    null,
                    Clock.now(),
                    1,
                    SalesIQChat.ChatType.Chat)
            newChat.deptid = departmentId
            newChat.departmentName = departmentName
            newChat.isTopSyncCompleted = true
            // Saved extras are copied into a new ChatExtrasData; the chat has no extras when none
            // were saved.
            newChat.extras =
                if (chatExtrasData == null) null else SalesIQChat.Extras(ChatExtrasData(
                    chatExtrasData.primaryText,
                    chatExtrasData.secondaryText,
                    chatExtrasData.detailText,
                    chatExtrasData.properties))
            newChat.question = message
            newChat.lastmsgtime = Clock.now()
            // When consent is required the new chat is only kept in the field and not synced;
            // otherwise it is synced but the field stays null, so the next call starts a new chat
            // again.
            if (!LiveChatUtil.requireChatGDPRConsent()) {
                ChatSyncManager.syncConversation(newChat)
            } else {
                chat = newChat
            }
            showDepartmentListDialog(newChat, message, null)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 2) {
            if (LiveChatUtil.creditCardMaskEnabled() && LiveChatUtil.hasCreditCardNumberOccurence(message)) {
                // Same credit-card prompt as in sendMessage, but with listener codes 2 and 3.
                alertDialog =
                    PopupDialogBuilder.createDialog(context,
                        null,
                        getString(2131886449),
                        getString(2131886451),
                        ChatDialogClickListener3(this, message, 2),
                        null,
                        getString(2131886450),
                        ChatDialogClickListener3(this, message, 3),
                        null,
                        null,
                        null,
                        false,
                        16162)
            } else {
                submitMessage(this, message, 6)
            }
        } else if (chat?.status == 7) {
            chatViewHolder.messageEditText.setText("")
            sendStatusSevenMessage(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 6) {
            chatViewHolder.messageEditText.setText("")
            sendStatusSixMessage(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 1 || chat?.status == 5) {
            chat?.draft = ""
            if (!LiveChatUtil.requireChatGDPRConsent()) {
                ChatSyncManager.syncConversation(chat)
            }
            val now = Clock.now()
            // msg is null when the chat has no chid, which leaves chat.question null and passes
            // null to sendMessageAfterConsent.
            val msg =
                chat?.chid?.let {
                    Message.createMessage(chat!!.convID,
                        chat?.visitorid,
                        it,
                        Message.Type.Question,
                        Message.Status.Sending,
                        now,
                        "",
                        message,
                        now,
                        now,
                        LiveChatUtil.getAnnonID(),
                        LiveChatUtil.getVisitorName(), null)
                }

            chat?.question = msg?.content
            // Same routing rule as in sendMessage: only a real chid on a non-triggered chat is
            // sent directly, and the input is cleared only on that path.
            if ((chat?.chid ?: "").equals("temp_chid", true).not() && chat?.isTriggeredChat == false) {
                chatViewHolder.messageEditText.setText("")

                msg?.let { sendMessageToServer(chat, it) }
            } else {
                sendMessageAfterConsent(chat, msg, true)
            }
        } else if (chat?.status == 4 || chat?.status == 3) {
            if (LiveChatUtil.isReopenEnabled()) {
                hideChatEndedViews()
                chat?.draft = ""
                chat?.attenderName = ""
                chat?.attenderEmail = ""
                chat?.attenderid = ""
                chat?.attenderImgkey = ""
                chatViewHolder.messageEditText.setText("")
                LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText)
                val question = sendReopenQuestion(message)
                chat?.lastmsgtime = question
                chat?.status = 1
                ChatSyncManager.syncConversation(chat)

                val reloadlist = Intent("receivelivechat")
                reloadlist.putExtra("message", "refreshchat")
                reloadlist.putExtra("chid", chat?.chid)
                ZohoLiveChat.getApplicationManager()
                    ?.getApplication()
                    ?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(reloadlist) }


                chat?.chid?.let { chid ->
                    getChatViewModel().deleteMessage(chid, Message.Type.Feedback)
                    sendQuestionResponse(chid, message, question.toString())
                }
            }
        }
    }


    fun sendMessageInBackground(chat: SalesIQChat, message: Message?, isDepartmentSelected: Boolean) {
        // The loading view is hidden and released before the send coroutine starts. The coroutine
        // runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is destroyed.
        loadingView?.visibility = View.GONE
        loadingView = null
        lifecycleScope.launch(block = SendFormMessageCoroutine(this, chat, message, isDepartmentSelected))
    }

}
