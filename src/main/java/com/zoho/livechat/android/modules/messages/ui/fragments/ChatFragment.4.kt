package com.zoho.livechat.android.modules.messages.ui.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.helpers.MessageItemTouchHelper
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import attachments.ExtrasKind
import chatui.ChatBinding
import app.ui.ChatViewHolder
import common.AppState
import common.Clock
import extensions.orZero
import formatting.MessageFormatter
import app.chat.ui3.ChatCancelListener
import app.chat.ui3.ChatDialogClickListener2
import app.chat.ui3.ChatDialogClickListener3
import app.chat.ui3.ChatFragmentAction
import app.chat.ui3.ChatLoadAction
import handlers.ChatPolicyClickListener
import handlers.ChatWaitingTimeJob
import app.chat.ui3.ChatWindowInsetsListener
import app.chat.ui3.ConfirmQuestionClickListener
import app.chat.ui3.ConfirmSendClickListener
import app.chat.ui3.EmptyScanCompletedListener
import app.chat.ui3.LoadChatJob
import app.chat.ui3.ResponseDialogClickListener
import app.chat.ui3.UploadAttachmentCoroutine
import app.chat.ui3.UrlClickSpan
import app.chat.ui3.UrlClickableSpan
import helpers.ContextColors
import helpers.FileNameHelper
import helpers.UriHelper
import listeners.ChatInputListener
import listeners.ChatStateListener
import listeners.ChatViewCallback
import listeners.CredentialAuthCallback
import listeners.MessageActionListener
import app.chat.sync.MessageUtil
import popup.PopupDialogs
import preferencekeys.PreferenceKey
import app.preferences.PreferenceAccessors
import visitor.VisitorEmailStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

/*
 * Chat screen: sending chat and context messages, consent prompts, voice-note finishing
 * and attachment message creation.
 */
class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher, CredentialAuthCallback,
    MessageActionListener, View.OnTouchListener, ChatStateListener, ChatInputListener,
    ChatViewCallback {
    private val gson: Gson by lazy { Gson() }
    private var layoutManager: LinearLayoutManager? = null
    private var departmentId: String? = null
    private var departmentName: String? = null
    private var currentInputMessage: Message? = null
    private var selectedMessage: Message? = null
    val itemTouchHelper: MessageItemTouchHelper by lazy { MessageItemTouchHelper(0, ItemTouchHelper.RIGHT) }
    private var chatTitle: String? = null
    private var isAtBottom = false
    private var isAtBottom2 = false
    private var alertDialog: AlertDialog? = null
    private var coroutineJob: Job? = null
    private lateinit var attachmentLauncher: ActivityResultLauncher<Array<String>>
    lateinit var chatViewModel: ChatViewModel
    private lateinit var chatViewHolder: ChatViewHolder
    var chatBinding: ChatBinding? = null
    var isFirstLoad = false
    var draftText2: String = ""
    var headerImage: ImageView? = null
    private var chat: SalesIQChat? = null
    var mediaUri: Uri? = null
    private var audioDuration: Long? = null
    private var pendingRequestCode: Int? = null
    private var chatRequestCount = 0
    private var canVibrate = false
    private var isGdprChecked = false
    private var isPaused = false
    private var isDismissing = false
    private var keyboardShown = false
    private var hasClickListener = false

    fun sendChatMessage(
        chat: SalesIQChat?,
        chatType: String?,
        isGdpr: Int,
        fromBot: Boolean = false,
        responseMessage: Message.RespondedMessage? = null
    ) {
        val preferences = AppState.getPreferences()
        val gdprChecked = preferences?.getBoolean("chat_gdpr_consent", false)
        // Shared with the consent dialog's positive action
        val messageRef = Ref.ObjectRef<Message>()
        val time = Clock.now()
        this.chat?.let {
            messageRef.element =
                Message.create(
                    it.convID,
                    it.visitorid,
                    it.chid,
                    Message.Type.Question,
                    Message.Status.Sending,
                    time,
                    "",
                    chatType,
                    time,
                    time,
                    LiveChatUtil.getAnnonID(),
                    LiveChatUtil.getVisitorName(),
                    responseMessage
                )

            // The prompt appears only when the stored flag is explicitly false. If preferences are
            // unavailable, gdprChecked is null and the message is added and sent without asking.
            if (isGdpr == 1 && gdprChecked == false) {
                var consentMsg = SpannableString(LiveChatUtil.getChatConsentContent())
                if (consentMsg.length == 0) {
                    // The resource text is the fallback when no custom consent content is set.
                    consentMsg = SpannableString(getString(2131886445))
                }
                val policyText = getString(2131886457)
                val policyUrl = LiveChatUtil.getChatConsentPolicyUrl()

                consentMsg =
                    if (!TextUtils.isEmpty(policyUrl)) {
                        val styledMessage =
                            SpannableString(
                                "$consentMsg $policyText"
                            ).apply {
                                // Both spans start one past the consent text, skipping the joining
                                // space, so they cover only the policy text. With "Agree?" (6
                                // chars) and "Policy", the joined text is 13 chars and the spans
                                // run 7..13. The consentMsg inside apply is still the unjoined
                                // value, because the reassignment finishes only after this block.
                                setSpan(
                                    UrlClickSpan(policyUrl, this@ChatFragment),
                                    consentMsg.length + 1,
                                    length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                this.setSpan(
                                    ForegroundColorSpan(
                                        ContextColors.resolveColor(
                                            activity
                                        )
                                    ),
                                    consentMsg.length + 1,
                                    length,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )
                            }
                        styledMessage
                    } else {
                        consentMsg
                    }

                val buttonPositive =
                    LiveChatUtil.getChatConsentPositiveButtonContent().takeIf {
                        !it.isNullOrEmpty()
                    }
                        ?: activity?.getString(2131886446)
                val buttonNegative =
                    LiveChatUtil.getChatConsentNegativeButttonContent().takeIf {
                        !it.isNullOrEmpty()
                    }
                        ?: activity?.getString(2131886447)

                PopupDialogs.showDialog(
                    context = context,
                    title = getString(2131886448),
                    content = consentMsg,
                    positiveText = buttonPositive,
                    onPositiveClick = ConfirmQuestionClickListener(this, messageRef, it, chat, fromBot),
                    negativeText = buttonNegative,
                    onNegativeClick = ChatDialogClickListener3(this, chatType, 5),
                    themeColor = ContextColors.resolveAttr(context, 2130969921),
                    onDismiss = ChatCancelListener(this, chatType, 2)
                )
            } else {
                chatViewModel.addMessageBlocking(messageRef.element)
                updateQueueLayout()
                // This tests the parameter chat, while the message above was built from the
                // fragment's own chat. The message is already in the list before the waiting-time
                // job or the send runs.
                if (chat != null) {
                    // A positive waiting time delays only visitor-typed questions. Bot-originated
                    // ones are sent at once.
                    if (!fromBot && LiveChatUtil.getChatWaitingTime() > 0L) {
                        lifecycleScope.launch(block = ChatWaitingTimeJob(this, chat))
                    } else {
                        sendMessageAfterLoad(chat, messageRef.element, false)
                    }
                }
            }
        }
    }

    fun setupWindowInsets() {
        val direction = getFirstVisiblePosition() == 0
        // The insets listener is installed only at the top of the list, with a content view and
        // the keyboard hidden.
        if (!direction || getContentView() == null || isKeyboardVisible()) return

        ViewCompat.setOnApplyWindowInsetsListener(
            getContentView()!!,
            ChatWindowInsetsListener(this)
        )
    }

    fun sendWithGdprConsent(chat: SalesIQChat?, isGdpr: Int) {
        val preferences = AppState.getPreferences()
        val gdprChecked = preferences?.getBoolean("chat_gdpr_consent", false)
        if (isGdpr == 1 && gdprChecked == false) {
            // Unlike sendChatMessage, this prompt always uses the resource text and never the
            // configured consent content or button labels.
            var consentMsg = SpannableString(getString(2131886445))
            val policyText = getString(2131886457)
            val policyUrl = LiveChatUtil.getChatConsentPolicyUrl()
            consentMsg =
                if (!TextUtils.isEmpty(policyUrl)) {
                    SpannableString(
                        "$consentMsg $policyText"
                    ).apply {
                        setSpan(
                            ChatPolicyClickListener(1, policyUrl),
                            consentMsg.length + 1,
                            length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        this.setSpan(
                            ForegroundColorSpan(ContextColors.resolveColor(activity)),
                            consentMsg.length + 1,
                            length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                } else {
                    consentMsg
                }
            PopupDialogs.showDialog(
                context = context,
                title = getString(2131886448),
                content = consentMsg,
                positiveText = getString(2131886446),
                onPositiveClick = ChatDialogClickListener2(this, chat),
                negativeText = getString(2131886447),
                onNegativeClick = ChatDialogClickListener2(chat, this),
                themeColor = ContextColors.resolveAttr(context, 2130969921)
            )
        } else {
            // The content view is bound before the chat is initiated.
            bindContentView()
            initiateChat(chat)
        }
    }

    fun sendMessageAfterLoad(
        chat: SalesIQChat?,
        message: Message?,
        fromBot: Boolean
    ) {
        when {
            // When consent is required, sending is deferred to the dialog's confirm action.
            // Nothing is sent until then.
            LiveChatUtil.requireChatGDPRConsent() ->
                showChatConsentDialog(
                    message?.getContent(),
                    ConfirmSendClickListener(this, chat, message, fromBot)
                )
            else -> sendMessageInBackground(chat, message, fromBot)
        }
    }

    fun resetRecordingView() {
        headerImage?.clipBounds = null
        // The recorder is marked done before its callback runs, so the callback sees the finished
        // state. Chat loading is launched only after that.
        AppState.getRecorder().isDone = true
        val callback = AppState.getRecorder().callback

        callback?.onDone()

        lifecycleScope.launch(block = LoadChatJob(this))
    }

    fun finishAudioRecording() {
        val canVibrate = this.canVibrate
        clearTimer()
        // Integer division means this holds only when chatRequestCount is at least 10 (9/10 is 0,
        // 10/10 is 1). Otherwise the recording is dropped and only the input is cleared.
        if (canVibrate && chatRequestCount.div(10) >= 1) {
            // In status 4 the recording is discarded. The input and suggestions are reset here
            // because the early return skips the reset at the end.
            if (chat?.status == 4) {
                resetSuggestionView()
                clearInputField()
                return
            }
            val mediaFile = mediaUri?.path?.let { File(it) }
            if (mediaFile != null) {
                MediaScannerConnection.scanFile(
                    activity,
                    arrayOf(mediaFile.absolutePath),
                    null,
                    EmptyScanCompletedListener()
                )
            }
            val type = UriHelper.getMimeType(mediaUri)
            val fileName =
                FileNameHelper.getFileNameFromUri(mediaUri)
            // The upload name is the text before the first underscore plus ".mp3". "rec_123.m4a"
            // gives "rec.mp3". A name with no underscore keeps all of it, so "voice.m4a" gives
            // "voice.m4a.mp3".
            val filePrefixLength = fileName.indexOf("_").takeIf { it >= 0 } ?: fileName.length
            val filePrefix = fileName.substring(0, filePrefixLength)
            val gsmFileName = "$filePrefix.mp3"
            try {
                val finalFile = mediaFile?.let { File(it.parentFile?.absolutePath + "/$fileName") }
                finalFile?.createNewFile()
                if (finalFile != null && mediaFile != null && mediaFile.exists()) {
                    mediaFile.renameTo(finalFile)
                }

                // fileSize is 0 when there is no media file to upload.
                val fileSize = finalFile?.length() ?: 0L
                val audioSeconds = audioDuration

                // The upload runs on the IO dispatcher. The final true is passed on to
                // UploadAttachmentCoroutine.
                lifecycleScope.launch(
                    Dispatchers.IO,
                    block =
                        UploadAttachmentCoroutine(
                            finalFile,
                            audioSeconds,
                            null,
                            gsmFileName,
                            fileSize,
                            type,
                            this,
                            true
                        )
                )
            } catch (e: Exception) {
                // Failures are only logged. The input and suggestions are still reset below.
                LiveChatUtil.log(e)
            }
        }
        clearInputField()
        resetSuggestionView()
    }

    fun submitMessage(
        message: String,
        responseMessageListType: Message.Type? = null,
        name: Any? = null,
        id: String? = null
    ) {
        val responseMessage =
            if (responseMessageListType != null || name != null || id != null) {
                Message.RespondedMessage(responseMessageListType, name, id)
            } else {
                null
            }

        chat?.let {
            chatViewHolder.editText?.let { it1 -> LiveChatUtil.hideKeyboard(it1) }
            // The keyboard is hidden for every status. Status 2 adds a plain text message, status
            // 6 goes through consent, and any other status sends nothing.
            when (it.status) {
                2 -> addTextMessage(message, responseMessage)

                6 ->
                    if (LiveChatUtil.requireChatGDPRConsent()) {
                        var consentMsg =
                            SpannableString(
                                getString(
                                    2131886445
                                )
                            )
                        val policyText = getString(2131886457)
                        val policyUrl = LiveChatUtil.getChatConsentPolicyUrl()
                        consentMsg =
                            if (!TextUtils.isEmpty(policyUrl)) {
                                SpannableString(
                                    "$consentMsg $policyText"
                                ).apply {
                                    setSpan(
                                        UrlClickableSpan(policyUrl, this@ChatFragment),
                                        consentMsg.length + 1,
                                        length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    this.setSpan(
                                        ForegroundColorSpan(
                                            ContextColors.resolveColor(
                                                activity
                                            )
                                        ),
                                        consentMsg.length + 1,
                                        length,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    )
                                }
                            } else {
                                consentMsg
                            }

                        PopupDialogs.showDialog(
                            context = context,
                            title = getString(2131886448),
                            content = consentMsg,
                            positiveText = getString(2131886446),
                            onPositiveClick = ResponseDialogClickListener(this, responseMessage, message, 0),
                            negativeText = getString(2131886447),
                            themeColor = ContextColors.resolveAttr(context, 2130969921),
                            onDismiss = ChatCancelListener(this, message, 0)
                        )
                    } else {
                        if (responseMessage != null) {
                            sendRespondedMessage(message, responseMessage)
                        } else {
                            sendQuestion(null, message)
                        }
                        // The queue layout is refreshed only on the direct-send path. The consent
                        // path leaves it to the dialog listeners.
                        updateQueueLayout()
                    }
            }
        }
    }

    fun sendContextMessage(
        chatType: String?,
        type: Message.Type?
    ) {
        // Without a chat ID or text, nothing is sent and only a log entry is written.
        if (chat?.chid != null && chatType != null) {
            chatViewModel.sendContextMessage(
                chat?.chid!!,
                chatType,
                type,
                ChatLoadAction(this),
                ChatFragmentAction(this)
            )
        } else {
            LiveChatUtil.log("Chat ID is null")
        }
    }

    fun submitInputCard(chatType: String?) {
        // Visitor details are stored by input card type before the context message goes out. A
        // null phone is not stored, but name and email are passed on as given.
        currentInputMessage?.meta?.inputCard?.type?.let {
            when (it) {
                Message.Type.VisitorName ->
                    PreferenceAccessors
                        .putString(PreferenceKey.VisitorName, chatType)
                        .putBoolean(false)

                Message.Type.VisitorEmail -> VisitorEmailStore.save(chatType)

                Message.Type.VisitorPhone ->
                    chatType?.let { phone ->
                        PreferenceAccessors
                            .putString(PreferenceKey.VisitorPhone, phone)
                            .putBoolean(false)
                    }

                else -> Unit
            }
        }
        // These run even when there is no current input card.
        updateQueueLayout()
        sendContextMessage(chatType, Message.Type.Text)
    }

    fun createAttachmentMessage(
        file: File,
        contentType: String?,
        fileSize: Long,
        name: String?,
        time: Long?
    ): Message? {
        // time must be non-null. A null here throws.
        val messageTime = time!!
        val dimension =
            if (fileSize <= 51200000L && contentType?.contains("image") == true) {
                BitmapFactory
                    .Options()
                    .apply {
                        inJustDecodeBounds = true
                        inInputShareable = false
                        inPurgeable = true
                        inPreferredConfig = Bitmap.Config.ALPHA_8
                        inDither = true
                        BitmapFactory.decodeFile(file.absolutePath, this)
                    }.run { FileNameHelper.getDimensions(outWidth, outHeight) }
            } else {
                null
            }

        // Set when the media file's metadata can't be read
        val isUnreadable: Boolean
        val audioDuration: Long
        var videoDuration: String? = null
        when {
            (contentType?.contains("video") == true ||
                contentType?.contains(
                    "audio"
                ) == true) && context != null -> {
                val retriever = MediaMetadataRetriever()
                // A failed setDataSource marks the file unreadable instead of throwing. This turns
                // a video into a plain File message below.
                val error =
                    runCatching {
                        retriever.setDataSource(context, Uri.fromFile(file))
                    }.exceptionOrNull()
                isUnreadable =
                    if (error != null) {
                        LiveChatUtil.log(error)
                        true
                    } else {
                        false
                    }
                // The duration is -1 when the key is missing or not numeric. -1 leaves
                // audioDurationString null.
                audioDuration =
                    retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: -1L

                audioDuration
                    .takeIf {
                        it != -1L
                    }?.let {
                        // METADATA_KEY_DURATION is in milliseconds and is cut to whole seconds.
                        // 125000 ms becomes 125 s and "02:05". Minutes are not capped at 59, so
                        // 3725 s gives "62:05".
                        it / 1000
                    }?.let { totalSeconds ->
                        val minutes = totalSeconds / 60
                        val secs = totalSeconds % 60
                        videoDuration = "${if (minutes < 10) "0" else ""}$minutes:${if (secs < 10) "0" else ""}$secs"
                    }
            }
            else -> {
                isUnreadable = false
                audioDuration = -1L
            }
        }

        val type =
            when {
                contentType?.contains("image") == true -> Message.Type.Image
                // Image wins over every other match. A video whose metadata could not be read
                // becomes a plain File unless its type also contains "audio".
                contentType?.contains("video") == true && !isUnreadable -> Message.Type.Video
                contentType?.contains("audio") == true -> Message.Type.Audio
                else -> Message.Type.File
            }

        // Returns null when buildMessage does, for example without a usable chat.
        return buildMessage(chat, null, messageTime, type)?.run {
            copy(
                extras =
                    Message.Extras(
                        id = file.absolutePath,
                        file_name = file.name, type = ExtrasKind.Attachment,
                        fileSize = fileSize,
                        audioDuration = audioDuration,
                        audioDurationString = videoDuration
                    ),
                attachment =
                    Message.Attachment(
                        dimensions = dimension,
                        contentType = contentType,
                        tag = contentType,
                        localPath = file.absolutePath,
                        fileSize = fileSize,
                        name = name
                    )
            )
        }
    }

    fun sendMessageToServer(chat: SalesIQChat?, message: Message) {
        // The message is sent only with a chat, chat ID and visitor ID. Otherwise it stays local
        // with no error.
        if (chat != null && chat.chid != null && chat.visitorid != null) {
            chatViewModel.sendMessage(
                chat.convID,
                chat.chid,
                chat.visitorid!!,
                message.getContent(),
                message.messageType,
                message.getId(),
                message.attachment,
                message.extras,
                message.getRespondedMessage()
            )
        }
    }

    fun getFirstVisiblePosition(): Int {
        // The first fully visible row is preferred. NO_POSITION falls back to the first partly
        // visible row.
        var pos = layoutManager?.findFirstCompletelyVisibleItemPosition()
        if (pos == RecyclerView.NO_POSITION) pos = null
        return pos ?: layoutManager?.findFirstVisibleItemPosition().orZero()
    }

    fun addTextMessage(message: String?, card: Message.RespondedMessage? = null) {
        message?.let {
            // The list scrolls only when no message is being edited, so an edit in progress keeps
            // its place.
            if (chatViewModel.currentEditMessage.value == null) {
                scrollToBottom()
            }
            val time = Clock.now()
            val meta: Message.Meta? = card?.let {
                // The card is wrapped under "card_data" and read back through Gson, so it lands in
                // Meta's card_data field.
                val cardData = JsonObject()
                cardData.add("card_data", gson.toJsonTree(card))
                gson.fromJson(cardData, Message.Meta::class.java)
            }

            val messageObj =
                MessageUtil
                    .createMessage(
                        chat,
                        message,
                        time,
                        LiveChatUtil.getAnnonID(),
                        LiveChatUtil.getVisitorName()
                    )?.copy(
                        meta = meta,
                        respondedMessage = card,
                        textWithImages = MessageFormatter.format(message)
                    )

            // The message is added locally before it is sent. The flag reports whether the list is
            // at the first position.
            messageObj?.let { obj -> chatViewModel.addMessageAsync(obj, getFirstVisiblePosition() == 0) }

            // The chat's last message time moves to the local send time before the server call.
            chat?.lastmsgtime = time
            messageObj?.let { obj -> sendMessageToServer(chat, obj) }
        }
    }
}
