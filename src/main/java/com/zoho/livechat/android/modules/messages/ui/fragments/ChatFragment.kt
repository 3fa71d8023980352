package com.zoho.livechat.android.modules.messages.ui.fragments

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui3.ChatAttachmentCallback
import app.chat.ui3.ChatConfigSupplier
import app.chat.ui3.ChatFragmentCallback
import app.chat.ui3.FragmentLazyProvider
import chatfragment.NavigationHost
import app.chat.ui3.RecyclerLayoutListener
import app.chat.ui3.ScrollToMessageJob
import app.chat.ui3.UploadAttachmentCoroutine
import chatui.ChatBinding
import app.ui.ChatViewHolder
import app.ui.RemainingTimer
import app.ui.SendCodeTimer
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import app.receivers.SwitchingReceiver
import connection.ConnectionStatus
import core.AppContext
import common.Clock
import app.chat.dispatch.AnimatorEndHandler
import app.chat.dispatch.HighlightAnimationListener
import app.chat.dispatch.ImageLoadListener
import app.util.DimensionUtils
import extensions.ThemeColors
import extensions.ValueExtensions
import app.util.ViewBackgrounds
import images.ImageSaver
import java.io.File
import java.io.InputStream
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import chat.launcher.LauncherBindingAction
import listeners.ChatActionListener
import listeners.ChatStateListener
import listeners.ChatUpdateListener
import listeners.CredentialAuthCallback
import listeners.PreferenceInitializers
import requests.ProactiveQuestionRequest
import sync.MessageSource
import u6.B_2
import u6.t0_2
import widgets.ClickForwarder

class ChatFragment : BaseFragment(),
    View.OnClickListener,
    TextWatcher,
    CredentialAuthCallback,
    ChatActionListener,
    View.OnTouchListener,
    ChatStateListener,
    ChatUpdateListener,
    PreferenceInitializers {

    var draftText: String = ""

    var conversationId: String? = null
    var chatId: String? = null
    var chat: SalesIQChat? = null
    var viewModel: ChatViewModel? = null

    var departmentId: String? = null
    var departmentName: String? = null

    var isFirstMessage = false

    var lastLineCount: Int? = null
    var coroutineJob: t0_2? = null
    lateinit var chatViewHolder: ChatViewHolder
    var isPaused = false

    var currentInputMessage: Message? = null

    var pendingRequestCode: Int? = null

    var isListenerRegistered = false
    var isGlobalLayoutPending = false
    var actionBar: ActionBar? = null
    var toolbar: Toolbar? = null
    var headerImage: ImageView? = null
    var layoutManager: LinearLayoutManager? = null
    var messagesAdapter: MessagesAdapter? = null
    var selectedMessage: Message? = null
    var canVibrate = false
    var hasClickListener = false
    var chatRequestCount = 0
    var isAttachmentPending = false
    var handler: NavigationHost? = null
    var isKeyboardVisibleFlag = false
    /**
     * 60 * 60 gives 3600 seconds.
     */
    val timeoutSeconds: Int = 60 * 60
    var isChatEnded = true
    val scrollListener = MessagesScrollListener()
    var handler2: NavigationHost? = null
    var activeHandler: NavigationHost? = null

    var loadingView: View? = null
    var chatTitle: String? = null
    var pendingText: String? = null

    var lastStateValue: Int? = null
    var lastActivityTime: Long = 0L

    var chatStateHolder: RemainingTimer? = null
    var audioDuration: Long? = null

    var conversationListener: SendCodeTimer? = null

    var chatBinding: ChatBinding? = null
    var pendingFlag: Boolean? = null
    var isWaitingForResponse = false
    var readyFlag: Boolean? = null

    var mediaUri: Uri? = null

    var swipeThreshold: Int = 0
    var touchStartX: Int = 0

    var isGdprChecked = false

    var alertDialog: AlertDialog? = null
    var confirmDialog: AlertDialog? = null

    var isRetrying = false

    /**
     * registerForActivityResult must run before the fragment is started, which is why every
     * launcher is created in a property initializer. The index given to ChatAttachmentCallback
     * tells the launchers apart.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(),
            ChatAttachmentCallback(0, this)
        )

    val attachmentLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(),
            ChatAttachmentCallback(1, this)
        )

    /**
     * Each lazy builds its value on first access, not when the fragment is constructed.
     */
    val configLazy: Lazy<*> = lazy(ChatConfigSupplier.configFactory)
    val attachmentPicker: Lazy<*> = lazy(FragmentLazyProvider(2, this))
    val cameraLauncher: Lazy<*> = lazy(FragmentLazyProvider(1, this))

    val filePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ChatAttachmentCallback(2, this)
        )

    val chatConsentListener: RecyclerLayoutListener = RecyclerLayoutListener(this)

    var isAtBottom2 = true
    val chatStateFlow: Lazy<*> = lazy(FragmentLazyProvider(3, this))
    val messageStateFlow: Lazy<*> = lazy(FragmentLazyProvider(5, this))
    val scrollHelper: Lazy<*> = lazy(FragmentLazyProvider(4, this))
    val chatReceiver = SwitchingReceiver(7, this)

    val cameraLauncher2: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ChatAttachmentCallback(3, this)
        )

    val galleryLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ChatAttachmentCallback(4, this)
        )

    var audioRecorder: ClickForwarder? = null
    var isMicListenerRegistered = false

    val cameraPicker: Lazy<*> =
        lazy(ChatConfigSupplier.annonIdFactory)

    val scrollButtonLazy: Lazy<*> = lazy(ChatConfigSupplier.fileSharingFlag)
    val queueLayoutLazy: Lazy<*> = lazy(ChatConfigSupplier.voiceFlag)

    var isAtBottom3: Boolean = true

    val chatController: Lazy<*> =
        lazy(ChatConfigSupplier.instanceFactory)

    companion object {
        // defaultsMask: bit 2 syncs the transcript when the message is not loaded, bit 4 drops the offset
        @JvmStatic
        fun scrollToMessage(
            fragment: ChatFragment,
            message: Message,
            offset: Int?,
            defaultsMask: Int
        ) {
            val syncTranscript = (defaultsMask and 2) != 0
            val position = if ((defaultsMask and 4) != 0) null else offset
            val layoutManager = fragment.layoutManager
            // RecyclerView reports -1 when no row is completely visible, and a missing layout
            // manager turns both ends into 0. With a range of -1..-1, a found position never
            // counts as visible. With 0..0, only position 0 does.
            val firstVisible = ValueExtensions.orZero(layoutManager?.findFirstCompletelyVisibleItemPosition())
            val lastVisible = ValueExtensions.orZero(layoutManager?.findLastCompletelyVisibleItemPosition())

            val targetPosition = if (ValueExtensions.isNotNullOrEmpty(message.uniqueID)) {
                fragment.getChatViewModel().getMessagePositionUID(message.uniqueID)
            } else {
                fragment.getChatViewModel().getMessagePositionById(message.id)
            }

            // -1 means the message is not in the loaded list. A transcript sync is tried only when
            // bit 2 was set.
            if (targetPosition != -1) {
                // Clearing the selection stops onMessagesLoaded from scrolling to this message
                // again on every later load. Another message's selection is kept.
                if (fragment.selectedMessage?.id == message.id) {
                    fragment.selectedMessage = null
                }
                if (targetPosition in firstVisible..lastVisible) {
                    highlightMessage(targetPosition, fragment)
                    return
                }

                fragment.pendingRequestCode = targetPosition
                val recyclerView = fragment.chatViewHolder.chatRecyclerView
                // This is true whenever no offset reaches here, either because the caller passed
                // null or because bit 4 dropped it.
                val isJumpToBottom = position == null
                B_2.v(
                    fragment.lifecycleScope,
                    null,
                    null,
                    ScrollToMessageJob(
                        recyclerView,
                        targetPosition,
                        isJumpToBottom,
                        ChatFragmentCallback(targetPosition, fragment),
                        position,
                        null
                    ),
                    3
                )
            } else if (syncTranscript) {
                ViewBackgrounds.show(fragment.cameraLauncher.value as ConstraintLayout)
                // A chat without a chid stops here, after the view above has already been shown.
                val clid = fragment.chat?.chid ?: return
                fragment.getChatViewModel().syncMessagesTranscript(
                    fragment.chat?.convID,
                    fragment.chat?.visitorid,
                    clid,
                    fragment.chat?.rchatid,
                    messageUniqueId = message.uniqueID,
                    source = MessageSource.ScrollToMessage,
                    onComplete = LauncherBindingAction(1, fragment, message)
                )
            }
        }

        @JvmStatic
        fun highlightMessage(i: Int, fragment: ChatFragment) {
            val recyclerView = fragment.chatViewHolder.chatRecyclerView
            val existingHolder = recyclerView.findViewHolderForAdapterPosition(i) as? MessagesBaseViewHolder ?: return

            // A view holder can be rebound to another row while the scroll settles, so the
            // highlight is applied only if the holder is still bound to the requested position.
            if (existingHolder.bindingAdapterPosition != i) return

            val startColor = ThemeColors.resolveColor(existingHolder.viewContext(), 2130970050, -1f)
            val endColor = ThemeColors.resolveColor(existingHolder.viewContext(), 2130969723, -1f)
            val valueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)

            val highlightView = View(existingHolder.viewContext()).apply {
                id = 2131296423
                // In a ConstraintLayout a size of 0 means match-constraint, so the highlight view
                // takes its size from the constraints set below rather than from these params.
                layoutParams = ConstraintLayout.LayoutParams(0, 0)
                // Negative elevation draws the highlight beneath siblings left at default
                // elevation, so the message stays on top.
                elevation = DimensionUtils.toPx(-1)
            }

            MessagesBaseViewHolder.addViewToLayout(existingHolder.rootLayout(), highlightView, null)

            val constraintSet = ConstraintSet().apply {
                // The set is cloned after the view is added so the new id is part of it. applyTo
                // then writes the new constraints back into the same layout.
                clone(existingHolder.rootLayout())
                existingHolder.messageView?.let {
                    // 3 is TOP and 4 is BOTTOM, with a margin of minus 1.5 converted by toPxInt.
                    // With no message view there are no vertical constraints.
                    connect(highlightView.id, 3, it.id, 3, -DimensionUtils.toPxInt(1.5f))
                }
                // 6 and 7 are START and END, and 0 is the parent, so the highlight spans the full
                // row width.
                connect(highlightView.id, 6, 0, 6)
                connect(highlightView.id, 7, 0, 7)
                existingHolder.messageView?.let {
                    connect(highlightView.id, 4, it.id, 4, -DimensionUtils.toPxInt(1.5f))
                }
                applyTo(existingHolder.rootLayout())
            }

            // The flag is set before the animator starts. The end handler gets the same holder and
            // view.
            existingHolder.isHighlighting = true
            // The color moves from the first resolved color to the second over 3000 ms, slowing
            // toward the end.
            valueAnimator.duration = 3000L
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.addUpdateListener(HighlightAnimationListener(i, highlightView, existingHolder))
            valueAnimator.addListener(AnimatorEndHandler(existingHolder, highlightView))
            valueAnimator.start()
        }

        // defaultsMask: bit 4 uses the current time, bit 8 uses the text type
        @JvmStatic
        fun createMessage(
            fragment: ChatFragment,
            chat: SalesIQChat?,
            text: String?,
            time: Long,
            type: Message.Type?,
            defaultsMask: Int
        ): Message? {
            val messageTime = if ((defaultsMask and 4) != 0) Clock.now() else time
            val messageType = if ((defaultsMask and 8) != 0) Message.Type.Text else type
            return chat?.let {
                // One time value fills all three time fields. Every new message starts with status
                // Sending, and a null chat gives no message.
                Message.create(
                    it.convID,
                    it.visitorid,
                    it.chid,
                    messageType,
                    Message.Status.Sending,
                    messageTime,
                    text,
                    messageTime,
                    messageTime,
                    LiveChatUtil.getAnnonID(),
                    LiveChatUtil.getVisitorName()
                )
            }
        }

        @JvmStatic
        fun hideChatInput(fragment: ChatFragment, hideAlways: Boolean) {
            // The input is hidden when the chat has ended or the caller forces it. 8 is View.GONE.
            if (fragment.isChatEnded || hideAlways) {
                with(fragment.chatViewHolder) {
                    inputContainer.setVisibility(8)
                    inputOptionsView.setVisibility(8)
                    // The fragment is itself the TextWatcher, so detaching it stops typing
                    // callbacks while the input is hidden.
                    messageInput.removeTextChangedListener(fragment)
                    messageInput.setOnEditorActionListener(null)
                    LiveChatUtil.hideKeyboard(messageInput)
                }
            }
        }

        // defaultsMask: bit 1 drops the input stream
        @JvmStatic
        fun uploadAttachment(
            fragment: ChatFragment,
            stream: InputStream?,
            file: File,
            mimeType: String?,
            fileSize: Long,
            messageUniqueId: String?,
            duration: Long?,
            defaultsMask: Int
        ) {
            // With bit 1 set the upload coroutine receives a null stream, whatever the caller
            // passed.
            val inputStream = if ((defaultsMask and 1) != 0) null else stream
            B_2.v(
                fragment.lifecycleScope,
                B6.d.a,
                null,
                UploadAttachmentCoroutine(
                    file,
                    duration,
                    inputStream,
                    messageUniqueId,
                    fileSize,
                    mimeType,
                    fragment,
                    false,
                    null
                ),
                2
            )
        }

        @JvmStatic
        fun loadAttachmentPreview(message: Message?, chatViewHolder: ChatViewHolder) {
            // A local file is used only when it has content; File.length is 0 for a missing file.
            // After that comes the display card image, then the card data image.
            val image: Any? = message?.extras?.localFilePath?.let { File(it) }?.takeIf { it.length() > 0L }
                ?: message?.meta?.displayCard?.image
                ?: message?.meta?.cardData?.value?.image

            if (image != null) {
                val view = chatViewHolder.editOrReplyAttachmentPreviewImageView
                ImageSaver.loadImage(view, image, null, false, false, ImageLoadListener(4, chatViewHolder), null, null, null, null, 3932)
            } else {
                val blurImage = message?.attachment?.blurImage
                if (ValueExtensions.isNotNullOrEmpty(blurImage)) {
                    // Flag 0 is Base64.DEFAULT; input that is not valid base64 throws here. If the
                    // bytes are not an image, decodeByteArray gives null, which clears the view.
                    val bytes = Base64.decode(message?.attachment?.blurImage, 0)
                    val reference: Reference<Bitmap> = WeakReference(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                    chatViewHolder.editOrReplyAttachmentPreviewImageView.setImageBitmap(reference.get())
                    ViewBackgrounds.show(chatViewHolder.editOrReplyAttachmentPreviewImageView)
                } else {
                    // With no image and no blur data, the preview is hidden rather than left
                    // showing an earlier attachment.
                    ViewBackgrounds.hide(chatViewHolder.editOrReplyAttachmentPreviewImageView)
                }
            }
        }

        @JvmStatic
        fun submitInput(fragment: ChatFragment, s: String, defaultsMask: Int) =
            fragment.validateAndSubmit(s, (defaultsMask and 2) == 0, null)

        @JvmStatic
        fun sendProactiveQuestion(chat: SalesIQChat?) {
            // Without a department id no request is built. Past this line chat is known to be
            // non-null.
            if (chat?.deptid == null) return

            // Missing preferences give null, and a missing key gives an empty string; either is
            // sent as the time.
            val proactiveQuestionTime = AppContext.getPreferences()
                ?.getString("proactive_question_time", "")
            val question = chat.question
            val chid = chat.chid
            val conversationId = chat.convID

            ProactiveQuestionRequest().apply {
                type = ""
                this.question = question
                time = proactiveQuestionTime
                this.chid = chid
            }.let {
                if (ConnectionStatus.isConnected()) {
                    it.start()
                } else {
                    // Offline, the request is kept as the single pending one; the assignment
                    // replaces any earlier pending request.
                    Clock.resetPending()
                    Clock.pendingRequest = it
                }
            }
        }

        @JvmStatic
        fun onMessagesLoaded(fragment: ChatFragment, list: List<Message>) {
            // The first element is taken as the latest message. An empty list gives the default
            // hint, no length limit and plain multi-line input.
            val latestMessage = list.firstOrNull()
            fragment.currentInputMessage = latestMessage

            fragment.chatViewHolder.messageInput?.let { view ->
                val hint = when {
                    latestMessage?.meta?.isFormMessage == true -> {
                        when {
                            // A form message whose sender is this visitor's anonymous id gets its
                            // own hint.
                            latestMessage.sender == LiveChatUtil.getAnnonID() -> {
                                fragment.getString(2131887136)
                            }
                            latestMessage.meta?.inputCard?.type == Message.Type.Campaign -> {
                                fragment.getString(2131886395)
                            }
                            latestMessage.meta?.fieldName == "department" -> {
                                fragment.getString(2131886482)
                            }
                            else -> {
                                latestMessage.meta?.inputCard?.placeholder?.takeIf { ValueExtensions.isNotNullOrEmpty(it) }
                                    ?: fragment.getString(2131886463)
                            }
                        }
                    }
                    else -> fragment.getString(2131886463)
                }
                view.setHint(hint)
            }

            fragment.currentInputMessage.let { message ->
                fragment.chatViewHolder.messageInput?.let { view ->
                    val isForm = message?.meta?.isFormMessage == true
                    view.filters = if (isForm) {
                        // A null or 0 maximum length means no limit. Assigning filters replaces
                        // any earlier length filter.
                        val maxLength = message?.meta?.inputCard?.maximumLength?.takeIf { ValueExtensions.isNotEqualTo(it, 0) }
                            ?: Integer.MAX_VALUE
                        arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
                    } else {
                        arrayOf<InputFilter>(InputFilter.LengthFilter(Integer.MAX_VALUE))
                    }
                }
            }

            fragment.currentInputMessage.let { message ->
                fragment.chatViewHolder.messageInput?.let { view ->
                    val isForm = message?.meta?.isFormMessage == true
                    view.inputType = if (isForm) {
                        when (message?.meta?.format) {
                            "phone" -> InputType.TYPE_CLASS_PHONE
                            "email" -> InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            else -> InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        }
                    } else {
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    }
                }
            }

            fragment.updateMessages(list)
            fragment.loadChatDetails2()

            fragment.selectedMessage?.let {
                // Mask 4 drops the offset, so the scroll job always gets a null offset and
                // isJumpToBottom set to true.
                scrollToMessage(fragment, it, null, 4)
            }

            if (fragment.arguments?.getBoolean("should_open_keyboard") == true) {
                fragment.openKeyboard()
                // The flag is removed so the keyboard opens only once, not on every later load.
                fragment.arguments?.remove("should_open_keyboard")
            }

            list.firstOrNull()
        }

        @JvmStatic
        fun restartTimer(fragment: ChatFragment, endedOn: Long, timeoutSeconds: Int) {
            // The old timer is cancelled before a new one replaces it, so only one countdown
            // reaches the listeners. The remaining value is multiplied by 1000, so 90 becomes
            // 90000.
            if (LiveChatUtil.getTimeRemaining(endedOn, timeoutSeconds) > 0) {
                fragment.chatStateHolder?.cancel()
                fragment.chatStateHolder = RemainingTimer(
                    LiveChatUtil.getTimeRemaining(endedOn, timeoutSeconds) * 1000
                ).apply {
                    listeners.add(fragment)
                }
                fragment.chatStateHolder?.start()
            } else {
                // With no time left, listeners are told the timer finished right away instead of
                // waiting for a countdown.
                fragment.chatStateHolder?.onFinish()
                fragment.chatStateHolder?.cancel()
            }
        }
    }
}
