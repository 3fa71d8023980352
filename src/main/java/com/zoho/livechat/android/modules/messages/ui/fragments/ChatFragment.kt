/*
 * Runs one chat screen. onCreateView binds every view into chatViewHolder and reads the arguments.
 * Coroutines such as setupMessagesList and updateChatState load the stored chat and decide what to
 * send, and updateMessages renders each message list the view model emits into a reversed list
 * whose position 0 is the newest message. Visitor text enters through onClick, sendMessage and
 * sendQuestion, which branch on the chat's status number, GDPR consent, form progress and
 * department choice before handing messages to the view model or to background send jobs. The chat
 * field, currentInputMessage and the timer, handler and recorder fields are shared state; after
 * any change, refreshChatState, updateQueueLayout, updateTitle and refreshInputControls recompute
 * the input, banners, menu and title, while onTouch records voice notes into a cache file with a
 * WAV header that finishAudioRecording uploads, and the companion object holds static entry points
 * other classes call with the fragment passed in.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import actions.ActionClickListener
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioRecord
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.util.Patterns
import android.widget.Toast
import androidx.core.view.WindowInsetsCompat
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ApplicationManager
import app.chat.dispatch.HighlightAnimationListener
import app.chat.dispatch.PreviewImageLoadListener
import com.bumptech.glide.Glide
import app.chat.ui.AttachmentItemClickListener
import app.chat.ui.DepartmentListAdapter
import app.chat.ui3.AnimationEndListener
import app.chat.ui3.AttenderBannerCoroutine
import app.chat.ui3.ChatAttachmentCallback
import app.chat.ui3.ChatBroadcastReceiver
import app.person.actions.DialogCancelListener
import app.person.actions.ClickHandler
import app.chat.ui3.SyncedMessageScrollAction
import app.chat.ui3.ChatCancelListener
import app.chat.ui3.ChatConfigSupplier
import app.chat.ui3.ChatDialogClickListener
import app.chat.ui3.ChatDialogClickListener2
import app.chat.ui3.ChatDialogClickListener3
import app.chat.ui3.ChatEditorActionListener
import app.chat.ui3.ChatEditorActionListener2
import app.chat.ui3.ChatFragmentAction
import app.chat.ui3.ChatFragmentCallback
import app.chat.ui3.ChatFragmentInitJob
import app.chat.ui3.ChatFragmentTask
import app.chat.ui3.ChatLoadAction
import app.chat.ui3.ChatLoadCoroutine
import app.chat.ui3.ChatResultHandler
import app.chat.ui3.CapturePhotoCoroutine
import app.chat.ui3.ChatToolbarClickListener
import app.chat.ui3.ChatViewHeightAnimator
import app.chat.ui3.ChatWindowInsetsListener
import app.chat.ui3.ConfirmQuestionClickListener
import app.chat.ui3.ConfirmSendClickListener
import app.chat.ui3.CustomActionTrigger
import app.chat.ui3.DeleteRejectedConversationCoroutine
import app.chat.ui3.EmptyScanCompletedListener
import app.chat.ui3.reportError
import app.chat.ui3.FragmentLazyProvider
import app.chat.ui3.LoadChatJob
import app.chat.ui3.OngoingFormMessageAction
import app.chat.ui3.RecyclerLayoutListener
import app.chat.ui3.ResponseDialogClickListener
import app.chat.ui3.ScrollToBottomRunnable
import app.chat.ui3.ScrollToMessageJob
import app.chat.ui3.sendFormMessage
import app.chat.ui3.uploadAttachment as uploadAttachmentJob
import app.chat.ui3.UrlClickSpan
import app.chat.ui3.UrlClickableSpan
import app.livechat.triggers.TriggerManager
import app.person.actions.DismissListener
import app.preferences.PreferenceAccessors
import app.startup2.ChatRepository
import repository.BrandRepository
import app.ui.ChatViewHolder
import app.timers.CountdownListener
import app.ui.SendCodeTimer
import app.util.BooleanBoxer
import app.util.DebugFlags
import app.util.DimensionUtils
import app.util.hide
import app.util.show
import channel.ChannelProvider
import chat.ChatHandler
import chat.launcher.AppConfig
import actions.ChatActionType
import chatactions.ChatFragmentCallbacks
import app.chat.ui3.LazyItemsHolder
import chatdata.ChatConfig
import chatui.ChatBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ViewBotCardImageActivity
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.models.AttachmentItem
import com.zoho.livechat.android.models.ChatExtrasData
import com.zoho.livechat.android.models.ChatExtrasInfo
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.toSpannableContent
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.MessagesDiffCallback
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.modules.messages.ui.helpers.MessageItemTouchHelper
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.ui.adapters.AttachmentDialogAdapter
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import common.Clock
import core.AppContext
import coroutines.ApplicationScope
import coroutines.CoroutineLauncher
import app.database.ChatMessagesUri
import departments.DepartmentUtil
import dispatchers.MainDispatchers
import emoji.EmojiSpanner
import errors.ChatErrorCode
import app.util.applyCornerRadiiBackground
import app.chat.format.NameFormatter
import factory.MessageActionFactory
import handlers.ChatWaitingTimeJob
import helpers.ChatFlags
import helpers.ChatSession
import helpers.ChatTimerTask
import helpers.ContextColors
import helpers.SyncState
import listeners.ChatActionListener
import listeners.ChatStateListener
import listeners.ChatUpdateListener
import listeners.CredentialAuthCallback
import listeners.PreferenceInitializers
import listeners.WidgetResponseListener
import media.ClickForwarder
import media.PreferencesHolder
import media.RecorderState
import media.RecorderThreadFactory
import media.RecordingCallback
import messageactions.MessageAction
import network.ConnectionWaiter
import network.QuestionResponseThread
import popup.PopupDialogs
import app.preferences.PreferenceKey
import requests.ProactiveQuestionRequest
import results.ChatResult
import settings.ChatSettingsHolder
import sheets.ShowMessageActionsJob
import socket.SocketClient
import pex.PexSession
import status.CallStatus
import conversationusecases.StatusMessageType
import sync.ChatSyncManager
import messageusecases.SyncType
import threads.VisitorSyncThread
import uiutils.AudioPlayer
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.Timer
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Chat screen fragment that loads a conversation, sends or reopens its question, and hosts the
 * message list. It handles its own clicks, text changes, touch and message callbacks.
 *
 * It owns the message input, the message list scrolling, drafts and the
 * edit or reply preview bar.
 *
 * Chat screen: sending chat and context messages, consent prompts, voice-note finishing
 * and attachment message creation.
 *
 * It holds the chat view state and handles
 * sending, queue display, and the scroll listener that loads older messages.
 */
class ChatFragment : BaseFragment(),
    View.OnClickListener,
    TextWatcher,
    CredentialAuthCallback,
    ChatActionListener,
    View.OnTouchListener,
    ChatStateListener,
    CountdownListener,
    ChatUpdateListener,
    PreferenceInitializers,
    WidgetResponseListener {

    /**
     * Emptied on each send. updateHandOffBanner also stores the hand-off banner's configured text
     * here, so while a bot chat offers a hand-off this field holds that text rather than a draft.
     */
    var draftText: String? = ""
    /**
     * onTextChanged posts the typing signal to clickHandler only while this is empty.
     */
    var draftText2: String = ""

    /**
     * Taken from the convID argument, else acknowledgement_key; startNewChat and sendQuestion
     * create a random UUID when it is still null, and loadChatData and startConversation overwrite
     * it from the stored chat.
     */
    var conversationId: String? = null
    /**
     * The chid argument. Where it is null, lookups fall back to the placeholder ids
     * trigger_temp_chid or temp_chid.
     */
    @JvmField
    var chatId: String? = null
    /**
     * The conversation on screen, or null before one exists. Most methods branch on its status
     * number and read it through ?. because coroutines and dialog callbacks can replace it between
     * calls.
     */
    @JvmField
    var chat: SalesIQChat? = null
    /**
     * Set in onCreateView from the activity's ViewModelProvider, so the view model is shared with
     * the activity and outlives this view; any use before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatViewModel: ChatViewModel

    /**
     * Passed in as the department_id and department_name arguments, and copied onto a chat created
     * by startNewChat or sendQuestion.
     */
    var departmentId: String? = null
    var departmentName: String? = null

    /**
     * Set by scrollToBottom; the scroll listener's next onScrolled at position 0 runs
     * scrollToFullBottom once and clears it.
     */
    var isFirstMessage = false
    /**
     * True while the newest message is a bot message that offers hand-off; recomputed on every
     * updateHandOffBanner call.
     */
    var isFirstLoad = false

    /**
     * Line count of the input at the previous text change, null before the first change.
     */
    var lastLineCount: Int? = null
    /**
     * Cancelled in onDestroyView.
     */
    var coroutineJob: Job? = null
    /**
     * Bound once in onCreateView; nearly every method reaches its views through it, so none of
     * them may run before that.
     */
    lateinit var chatViewHolder: ChatViewHolder
    /**
     * Set after the scroll listener requests older messages. It holds back a repeat request only
     * when the oldest loaded message has no server time or a sequence id of 0 or 1; in any other
     * case the request is made again.
     */
    var isPaused = false

    /**
     * The newest loaded message (set by onMessagesLoaded) or the input card the visitor selected.
     * isInputBlocked, the hint, the length filter and the keyboard type are all derived from it.
     */
    var currentInputMessage: Message? = null

    /**
     * Adapter position of a message jump in progress; the scroll listener hides the loading view
     * and clears this once that position is on screen.
     */
    var pendingRequestCode: Int? = null

    /**
     * True while chatConsentListener sits on a view tree observer; onDestroy and the scroll
     * listener remove it and reset this.
     */
    var isListenerRegistered = false
    var isGlobalLayoutPending = false
    /**
     * Taken from the host activity in onActivityCreated; titles are set through it, and it stays
     * null for a host without a support action bar.
     */
    var actionBar: ActionBar? = null
    var toolbar: Toolbar? = null
    var headerImage: ImageView? = null
    /**
     * Built reversed in setupMessagesList, so adapter position 0 is the newest message, drawn at
     * the bottom.
     */
    var layoutManager: LinearLayoutManager? = null
    var messagesAdapter: MessagesAdapter? = null
    /**
     * A message to jump to once messages load (onMessagesLoaded); cleared when scrollToMessage
     * finds it or when a form question fails to send.
     */
    var selectedMessage: Message? = null
    /**
     * True from the record button's ACTION_DOWN until clearTimer, so it marks a voice-note press
     * in progress. onTouch vibrates and cancels only while it is set, and finishAudioRecording
     * uploads only while it is set.
     */
    var canVibrate = false
    /**
     * Guards showMessageActionState so the preview bar's cancel listener is installed only once.
     */
    var hasClickListener = false
    /**
     * Recording ticks of 100 ms each, counted by onRecordingTick; finishAudioRecording keeps a
     * note only at 10 or more ticks, that is one second.
     */
    var chatRequestCount = 0
    /**
     * True while a voice note is being recorded: set on the press, cleared by clearTimer.
     */
    var isAttachmentPending = false
    /**
     * Built in updateChatState; its message dismisses alertDialog. isInputBlocked schedules that
     * message for the moment a pending action's three minutes run out.
     */
    var handler: ChatHandler? = null
    /**
     * Built in updateChatState; each message refreshes the adapter and sends the current typing
     * status. onTextChanged removes any queued message before posting a fresh one, so at most one
     * waits.
     */
    var clickHandler: ChatHandler? = null
    /**
     * Last keyboard state read by isKeyboardVisible, returned as it stands when the window has no
     * root view.
     */
    var isKeyboardVisibleFlag = false
    /**
     * One hour, expressed in seconds.
     */
    val timeoutSeconds: Int = 60 * 60
    /**
     * Read by hideChatInput, which hides the input only while this is true unless forced.
     * showChatInput clears it; the send paths and refreshChatState set it again.
     */
    var isChatEnded = true
    /**
     * Added to the list in setupMessagesList.
     */
    val scrollListener = MessagesScrollListener()
    /**
     * Built in updateChatState to run onRecordingTick. The record press posts its first message,
     * and each tick posts the next one 100 ms later until clearTimer removes them.
     */
    var handler2: ChatHandler? = null
    var activeHandler: ChatHandler? = null

    /**
     * The suggestions layout a reply was picked from; toggleInputMode and sendMessageInBackground
     * hide it and drop the reference.
     */
    var loadingView: View? = null
    /**
     * The hand-off acknowledgement text shown by updateHandOffBanner.
     */
    var chatTitle: String? = null
    var pendingText: String? = null

    /**
     * First visible position recorded at the end of each onTextChanged; a change in line count
     * scrolls back down only if this was 0.
     */
    var lastStateValue: Int? = null
    /**
     * Wall-clock time of the last record press; clearInputField resets it to 0.
     */
    var lastActivityTime: Long = 0L

    /**
     * Countdown built by restartTimer with this fragment as its listener; cancelled in onPause.
     */
    var chatStateHolder: SendCodeTimer? = null
    /**
     * Clock time of the record press. It names the voice-note file and is handed to the upload.
     */
    var recordingStartTime: Long? = null

    /**
     * Queue countdown started by startTimer; cancelled whenever the queue bar hides or the
     * fragment pauses.
     */
    var conversationListener: SendCodeTimer? = null

    /**
     * Waiting-time countdown started by startWaitingTimer, which cancels any previous one first;
     * onPause cancels it too.
     */
    var chatBinding: ChatBinding? = null
    /**
     * Icon cache for refreshInputControls: null before its first call, true once the send icon is
     * on, false while the mic icon is.
     */
    var pendingFlag: Boolean? = null
    /**
     * Set the first time updateOfflineMessageView expands the offline banner, so the banner
     * animates only once. While it is set, refreshInputControls ends any recording when it turns
     * the send button off.
     */
    var isWaitingForResponse = false
    /**
     * True once the mic icon and record label are in place, so refreshInputControls swaps them
     * only on a change.
     */
    var readyFlag: Boolean? = null

    var mediaUri: Uri? = null

    /**
     * A quarter of the screen width, set on the press; sliding this far toward the start edge
     * cancels the note.
     */
    var swipeThreshold: Int = 0
    /**
     * Raw X coordinate of the record press, the origin of the slide distance.
     */
    var touchStartX: Int = 0

    /**
     * Checked in onPause. While it is false, a screen that only goes to the background stops the
     * shared audio player; while it is true, playback is left alone.
     */
    var isGdprChecked = false

    /**
     * The most recently shown dialog from several paths; the handler's message dismisses whatever
     * this holds.
     */
    var alertDialog: AlertDialog? = null
    var confirmDialog: AlertDialog? = null
    /**
     * The attachment chooser built in onClick.
     */
    var attachmentDialog: AlertDialog? = null

    var isRetrying = false

    /**
     * The five result launchers share ChatAttachmentCallback, each with its own index from 0 to 4.
     * They are fields because registerForActivityResult must be called before the fragment is
     * created.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(),
            ChatAttachmentCallback(0, this) as ActivityResultCallback<Boolean>
        )

    /**
     * Launched for RECORD_AUDIO when the record button is pressed without that permission.
     */
    val attachmentLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(),
            ChatAttachmentCallback(1, this) as ActivityResultCallback<Boolean>
        )

    val configLazy: Lazy<*> = lazy(ChatConfigSupplier.configFactory)
    /**
     * Message-actions bottom sheet, built on first use by showMessageActions and reused
     * afterwards.
     */
    val attachmentPicker: Lazy<MessageActionsBottomSheet> = lazy(FragmentLazyProvider(2, this)) as Lazy<MessageActionsBottomSheet>
    /**
     * A view built on first use. scrollToMessage shows it while a transcript sync looks for a
     * message, and the scroll listener hides it once the target is on screen.
     */
    val cameraLauncher: Lazy<View?> = lazy(FragmentLazyProvider(1, this)) as Lazy<View?>

    /**
     * Started by openFileInput for an input card's file upload.
     */
    val filePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ChatAttachmentCallback(2, this) as ActivityResultCallback<ActivityResult>
        )

    /**
     * Global-layout listener; onDestroy removes it from the list's view tree, and the scroll
     * listener removes it from the input's.
     */
    val chatConsentListener: RecyclerLayoutListener = RecyclerLayoutListener(this)

    var isAtBottom = false
    /**
     * Whether position 0 was first visible after the last scroll.
     */
    var isAtBottom2 = true
    /**
     * Swipe helper; refreshChatState attaches it to the list only for a status-2 chat not served
     * by a bot.
     */
    val itemTouchHelper: MessageItemTouchHelper by lazy(FragmentLazyProvider(3, this)) as Lazy<MessageItemTouchHelper>
    val messageStateFlow: Lazy<*> = lazy(FragmentLazyProvider(5, this))
    val scrollHelper: Lazy<*> = lazy(FragmentLazyProvider(4, this))
    /**
     * Registered for the receivelivechat broadcast in onCreateView and unregistered in
     * onDestroyView.
     */
    val chatReceiver = ChatBroadcastReceiver(this)

    /**
     * Indices 3 and 4 of the shared callback.
     */
    @JvmField
    val cameraLauncher2: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ChatAttachmentCallback(3, this) as ActivityResultCallback<ActivityResult>
        )

    val galleryLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ChatAttachmentCallback(4, this) as ActivityResultCallback<ActivityResult>
        )

    /**
     * The recorder built on each press; clearTimer releases it and sets this to null.
     */
    var audioRecorder: ClickForwarder? = null
    var isMicListenerRegistered = false

    /**
     * Read through getVisitorId. refreshInputControls needs a visitor id before text can be sent
     * in a new chat or a status-1 chat.
     */
    val lazyVisitorId: Lazy<String?> =
        lazy(ChatConfigSupplier.annonIdFactory) as Lazy<String?>

    /**
     * Gates the attachment button in updateAttachmentButton.
     */
    val scrollButtonLazy: Lazy<Boolean> = lazy(ChatConfigSupplier.fileSharingFlag) as Lazy<Boolean>
    /**
     * Gates the mic in refreshInputControls.
     */
    val voiceNoteEnabled: Lazy<Boolean> = lazy(ChatConfigSupplier.voiceFlag) as Lazy<Boolean>

    /**
     * Set by updateNewChatFlag when the newest message is completely visible.
     */
    var isAtBottom3: Boolean = true

    /**
     * Its items are cleared whenever the list sits at position 0.
     */
    val chatController: Lazy<LazyItemsHolder> =
        lazy(ChatConfigSupplier.instanceFactory) as Lazy<LazyItemsHolder>

    // Fields the screen's parts set while loading, picking a department, restoring or recording.
    private val gson: Gson by lazy { Gson() }
    var defaultDepartmentId: String? = null
    var defaultConversationId: String? = null
    var chatNeedsToReopen = false
    var isTouchDown = false
    /**
     * Toggle used by the scroll listener so the scroll-down button's show and hide each run once
     * per change.
     */
    var isDismissing = false
    var rename = false
    var deleteChat: String? = null
    var isHistoryFetched = false
    var isFormMessageResolved: Boolean = false
    /**
     * Updated by handleConfigurationChange.
     */
    var isLandscape: Boolean = false
    var imageView: ImageView? = null
    var imageUri: Uri? = null
    var contentView: View? = null
    var selectedPosition: Int = 0
    var isLoading: Boolean = false
    var currentPage: Int = 0

    /**
     * Shows the consent dialog before a first message. The body is one resource string followed,
     * when a policy URL is configured, by a second string made clickable and tinted with the
     * accent color. The positive button runs the caller's listener; ChatDialogClickListener3 and
     * ChatCancelListener, both given the message text, take the negative click and the dismissal.
     * The title, positive and negative slots use the same string resources as the named calls in
     * sendChatMessage.
     */
    fun showChatConsentDialog(messageText: String, listener: DialogInterface.OnClickListener?) {
        val string = SpannableString(getString(2131886445))
        val string1 = getString(2131886457)
        val chatConsentPolicyUrl = LiveChatUtil.getChatConsentPolicyUrl()
        val string2: SpannableString
        if (!TextUtils.isEmpty(chatConsentPolicyUrl)) {
            // Append the policy link after the consent text
            string2 = SpannableString("$string $string1")
            // The span starts one past the first string to skip the joining space; a 20-character
            // text and a 14-character link make a 35-character string, with the link spanning 21
            // to 35.
            string2.setSpan(UrlClickSpan(chatConsentPolicyUrl!!, this), string.length + 1, string2.length, 33)
            string2.setSpan(
                ForegroundColorSpan(ContextColors.getAccentColor(activity)),
                string.length + 1,
                string2.length,
                18
            )
        } else {
            // Without a policy URL the body is the consent text alone.
            string2 = string
        }
        val dialogContext = context
        val string3 = getString(2131886448)
        val string4 = getString(2131886446)
        val string5 = getString(2131886447)
        val d1 = ContextColors.resolveColor(context, 2130969921)
        val k1 = ChatDialogClickListener3(this, messageText, 4)
        val b1 = ChatCancelListener(this, messageText, 1)
        PopupDialogs.showDialog(
            dialogContext,
            string3,
            string2,
            string4,
            listener,
            null,
            string5,
            k1,
            d1,
            b1,
            null,
            false)
    }

    /**
     * Stores the typed text as the chat's draft and saves it through the view model. Nothing is
     * stored for a status-4 chat or while GDPR consent is still required. onPause and
     * onBackPressed call it.
     */
    fun saveDraftMessage() {
        val d21 = this.chat
        if (d21 != null && d21.status != 4) {
            val requireChatGDPRConsent = LiveChatUtil.requireChatGDPRConsent()
            if (!requireChatGDPRConsent) {
                val d21b = this.chat
                if (d21b != null) {
                    d21b.draft = chatViewHolder.messageEditText.text.toString()
                }
                this.chatViewModel.saveDraft(this.chat?.draft)
            }
        }
    }

    /**
     * Decides whether the visitor may act on the input right now. Besides the typing status,
     * updateAttachmentButton and refreshInputControls use it to enable the attach and mic buttons.
     * The checks run in order: typing status enabled and no edit in progress; offline mode, or a
     * chat whose status is not 3, 4, 6 or 7; an input that is not blocked; a visitor id or no
     * running form, and a real chid rather than temp_chid; and a newest message that is not a
     * typing indicator.
     */
    public fun canSendTypingStatus(): Boolean {
        var z1 = false
        if (AppContext.isTypingStatusEnabled() && chatViewModel.currentEditMessage.value == null) {
            var z = if (ChatFlags.isOfflineMode) {
                true
            } else {
                val c: SalesIQChat? = chat
                // A null chat fails here unless offline mode is on.
                c != null && c.status != 7 && c.status != 6 && c.status != 3 && c.status != 4
            }
            if (z) {
                z = !isInputBlocked()
            }
            if (z) {
                // Without a visitor id while a form runs, the input counts as inactive.
                if (chat?.visitorid != null || !LiveChatUtil.isFormContextStarted()) {
                    if (this.chat != null && "temp_chid".equals(chat?.chid, ignoreCase = true)) {
                        z = false
                    }
                } else {
                    z = false
                }
                if (this.chat != null) {
                    // The view model's list is newest first, so its first element is the latest
                    // message.
                    val value: List<Message>? = chatViewModel.messagesStateFlow.value?.filterNotNull()
                    if (value != null) {
                        val firstOrNull = value.firstOrNull()
                        // No typing status while the latest message is itself a typing indicator
                        if (firstOrNull != null && firstOrNull.isTyping == true) {
                            return false
                        }
                    }
                }
            }
            z1 = z
        }
        return z1
    }

    /**
     * Scrolls by pixels until the bottom of the list's first attached child is fully shown, for
     * the case where a position scroll leaves it cut off. A child taller than the list is scrolled
     * by its overflow plus a window-frame amount, and a shorter one by its hidden part. With a
     * single item the scroll is posted to the list's queue instead of being run at once.
     */
    fun scrollToFullBottom(recyclerView: RecyclerView) {
        LiveChatUtil.log("ChatRecyclerView: Scrolling to full bottom " + recyclerView.getChildCount())
        if (recyclerView.getChildCount() > 0) {
            var view: View? = null
            val childAt = recyclerView.getChildAt(0)
            val height = childAt.height
            val height2 = recyclerView.getHeight()
            LiveChatUtil.log("ChatRecyclerView: Scrolling to full bottom $height $height2")
            val rect = Rect()
            // A taller child: a 1500 px child in a 1200 px list overflows by 300 px, and i3 is
            // added on top of that.
            if (height > height2) {
                val activity = this.activity
                val window: Window? = if (activity != null) activity.window else null
                if (window != null) {
                    view = window.decorView
                }
                val rootView: View? = view?.getRootView()
                rootView?.getWindowVisibleDisplayFrame(rect)
                val i = BooleanBoxer.unbox(if (rootView != null) rootView.getHeight() else null)
                val i2 = height - height2
                val i3 =
                    if (isKeyboardVisible()) i - rect.bottom else rect.bottom
                val layoutManager = recyclerView.getLayoutManager()
                if (!(layoutManager != null && layoutManager.getItemCount() == 1)) {
                    LiveChatUtil.log("ChatRecyclerView: Scrolling to full bottom(Item count more than 1)")
                    recyclerView.scrollBy(0, i2 + i3)
                    return
                }
                recyclerView.post(ScrollToBottomRunnable(recyclerView, i2 + i3, 0))
                return
            }
            // A shorter child: its visible rect gives the hidden part, so a 400 px child showing
            // 250 px scrolls by 150 px.
            childAt.getLocalVisibleRect(rect)
            LiveChatUtil.log("ChatRecyclerView: Scrolling to full bottom $height $height2 ${rect.bottom} ${rect.top}")
            val i4 = height - rect.bottom
            val layoutManager2 = recyclerView.getLayoutManager()
            if (!(layoutManager2 != null && layoutManager2.getItemCount() == 1)) {
                LiveChatUtil.log("ChatRecyclerView: Scrolling to bottom(Item count more than 1)")
                recyclerView.scrollBy(0, i4)
                return
            }
            recyclerView.post(ScrollToBottomRunnable(recyclerView, i4, 1))
        }
    }

    /**
     * Sets the list container's height as a percent of its constraint parent; 40 gives
     * matchConstraintPercentHeight 0.4. For 0 the explicit height is zeroed as well and a layout
     * requested, which collapses it. showMessageActionState reads a percent of 0 as the collapsed
     * state it has to animate open.
     */
    fun setChatViewHeightPercent(f: Float) {
        var layoutParams: ViewGroup.LayoutParams = chatViewHolder.chatLayout.getLayoutParams()
        val layoutParams2 = layoutParams as ConstraintLayout.LayoutParams
        layoutParams2.matchConstraintPercentHeight = f / 100.0f
        chatViewHolder.chatLayout.setLayoutParams(layoutParams2)
        if (f == 0.0f) {
            layoutParams = chatViewHolder.chatLayout.getLayoutParams()
            layoutParams.height = 0
            chatViewHolder.chatLayout.requestLayout()
        }
    }

    /**
     * Jumps to position 0, the newest message, and arms isFirstMessage for the scroll listener.
     * The positions read before and after the jump are logged, and the ones read before decide the
     * follow-up: when row 0 was already the first visible row but not completely visible,
     * scrollToFullBottom is run to show its whole height.
     */
    fun scrollToBottom() {
        val b2: LinearLayoutManager? = layoutManager
        val findFirstCompletelyVisibleItemPosition: Int? =
            if (b2 != null) b2.findFirstCompletelyVisibleItemPosition() else null
        val b21: LinearLayoutManager? = layoutManager
        val findFirstVisibleItemPosition: Int? =
            if (b21 != null) b21.findFirstVisibleItemPosition() else null
        val linearLayoutManager = layoutManager
        linearLayoutManager?.scrollToPosition(0)
        val b22: LinearLayoutManager? = layoutManager
        val findFirstVisibleItemPosition2: Int? = b22?.findFirstVisibleItemPosition()
        val b23: LinearLayoutManager? = layoutManager
        val findFirstCompletelyVisibleItemPosition2: Int? = b23?.findFirstCompletelyVisibleItemPosition()
        isFirstMessage = true
        LiveChatUtil.log("ChatRecyclerView: inside scrollToBottom $findFirstVisibleItemPosition2 $findFirstCompletelyVisibleItemPosition2 $findFirstVisibleItemPosition $findFirstCompletelyVisibleItemPosition")
        if (findFirstVisibleItemPosition != null && findFirstVisibleItemPosition == 0 && (findFirstCompletelyVisibleItemPosition == null || findFirstCompletelyVisibleItemPosition != 0)) {
            LiveChatUtil.log("ChatRecyclerView: scrolling to full bottom")
            scrollToFullBottom(chatViewHolder.chatRecyclerView)
        }
    }

    /**
     * Sends the visitor's question for this chat. A Question message is built from the chat field
     * and carries any responded suggestion. When isGdpr is 1 and the stored chat_gdpr_consent is
     * false, nothing is sent yet: the consent dialog appears and its positive button
     * (ConfirmQuestionClickListener) receives the message. Otherwise the message is stored and the
     * queue bar refreshed, then the send goes through ChatWaitingTimeJob when it is not fromBot
     * and a waiting time is set, or straight to sendMessageAfterLoad.
     */
    fun sendChatMessage(
        chat: SalesIQChat?,
        chatType: String?,
        isGdpr: Int,
        fromBot: Boolean = false,
        responseMessage: Message.RespondedMessage? = null
    ) {
        val preferences = AppContext.getPreferences()
        // Null when the preferences are unavailable, and null is not false, so the consent dialog
        // is then skipped.
        val gdprChecked = preferences?.getBoolean("chat_gdpr_consent", false)
        // Shared with the consent dialog's positive action
        val messageRef = Ref.ObjectRef<Message>()
        val time = Clock.now()
        // A null chat field sends nothing, even when the chat argument is set.
        this.chat?.let {
            messageRef.element =
                Message.createMessage(it.convID, it.chid, it.visitorid, time.toString(), Message.Type.Question, chatType, time, LiveChatUtil.getVisitorName(), Message.Status.Sending).copy(respondedMessage = responseMessage)

            if (isGdpr == 1 && gdprChecked == false) {
                var consentMsg = SpannableString(LiveChatUtil.getChatConsentContent())
                // An empty configured consent text falls back to the resource string.
                if (consentMsg.length == 0) {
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
                                setSpan(
                                    UrlClickSpan(policyUrl!!, this@ChatFragment),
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

                // Blank configured button labels fall back to resource strings.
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
                    onPositiveClick = ConfirmQuestionClickListener(this, messageRef.element, it, chat, fromBot),
                    negativeText = buttonNegative,
                    onNegativeClick = ChatDialogClickListener3(this, chatType.orEmpty(), 5),
                    themeColor = ContextColors.resolveColor(context, 2130969921),
                    onDismiss = ChatCancelListener(this, chatType.orEmpty(), 2)
                )
            } else {
                // Stored and shown before the send starts, so the queue bar and list already
                // include it.
                chatViewModel.addMessageBlocking(messageRef.element)
                updateQueueLayout()
                if (chat != null) {
                    // showDepartmentListDialog passes as fromBot whether the department is online,
                    // so an online department sends at once; otherwise a positive waiting time
                    // starts the waiting job.
                    if (!fromBot && LiveChatUtil.getChatWaitingTime() > 0L) {
                        lifecycleScope.launch(block = ChatWaitingTimeJob(this, chat))
                    } else {
                        sendMessageAfterLoad(chat, messageRef.element, false)
                    }
                }
            }
        }
    }

    /**
     * Installs ChatWindowInsetsListener on the window root only when the list is at its newest
     * message, a root view exists and the keyboard is hidden; showMessageActionState calls it
     * before opening the edit or reply bar.
     */
    fun setupWindowInsets() {
        val direction = getFirstVisiblePosition() == 0
        if (!direction || decorRootView == null || isKeyboardVisible()) return

        ViewCompat.setOnApplyWindowInsetsListener(
            decorRootView!!,
            ChatWindowInsetsListener(this)
        )
    }

    /**
     * Answers or joins a proactive chat. With consent mode 1 and no stored consent, a dialog asks
     * first; ChatDialogClickListener2 is built with its arguments in one order for the positive
     * button and the reverse order for the negative. Otherwise the text input opens and the chat's
     * proactive question is sent. The same null-preferences case as sendChatMessage skips the
     * dialog.
     */
    fun sendWithGdprConsent(chat: SalesIQChat?, isGdpr: Int) {
        val preferences = AppContext.getPreferences()
        val gdprChecked = preferences?.getBoolean("chat_gdpr_consent", false)
        if (isGdpr == 1 && gdprChecked == false) {
            var consentMsg = SpannableString(getString(2131886445))
            val policyText = getString(2131886457)
            val policyUrl = LiveChatUtil.getChatConsentPolicyUrl()
            consentMsg =
                if (!TextUtils.isEmpty(policyUrl)) {
                    SpannableString(
                        "$consentMsg $policyText"
                    ).apply {
                        setSpan(
                            UrlClickSpan(policyUrl!!, this@ChatFragment),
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
                themeColor = ContextColors.resolveColor(context, 2130969921)
            )
        } else {
            // The input is shown before the proactive question is sent.
            showChatInput()
            sendProactiveQuestion(chat)
        }
    }

    /**
     * The last step before a message leaves. While GDPR consent is still required, the consent
     * dialog shows and ConfirmSendClickListener sends on agreement; otherwise
     * sendMessageInBackground runs. chat must be non-null, since both paths dereference it with
     * !!.
     */
    fun sendMessageAfterLoad(
        chat: SalesIQChat?,
        message: Message?,
        fromBot: Boolean
    ) {
        when {
            LiveChatUtil.requireChatGDPRConsent() ->
                showChatConsentDialog(
                    message?.content.orEmpty(),
                    ConfirmSendClickListener(this, chat!!, message, fromBot)
                )
            else -> sendMessageInBackground(chat!!, message, fromBot)
        }
    }

    /**
     * Clears the header image's clip, marks any recorder completed and runs its callback, then
     * launches LoadChatJob. onResume and loadChatData call it.
     */
    fun resetRecordingView() {
        headerImage?.clipBounds = null
        audioRecorder?.isCompleted = true
        val callback = audioRecorder?.callback

        callback?.run()

        lifecycleScope.launch { LoadChatJob(this@ChatFragment).run() }
    }

    /**
     * Ends a voice-note press and uploads the note if it lasted long enough. canVibrate is read
     * before clearTimer clears it, so only a press still in progress is sent, and chatRequestCount
     * / 10 >= 1 needs at least ten 100 ms ticks: 9 ticks (0.9 s) are dropped, 10 are kept. A
     * status-4 chat drops the note as well. clearTimer releases the recorder before the file is
     * read; the file is then scanned, named and uploaded on the IO dispatcher, and the timer and
     * recording views reset in every case.
     */
    fun finishAudioRecording() {
        val canVibrate = this.canVibrate
        clearTimer()
        if (canVibrate && chatRequestCount.div(10) >= 1) {
            if (chat?.status == 4) {
                resetSuggestionView()
                clearInputField()
                return
            }
            // A note without a media URI skips the scan, and its final file is null.
            val mediaFile = mediaUri?.path?.let { File(it) }
            if (mediaFile != null) {
                MediaScannerConnection.scanFile(
                    activity,
                    arrayOf(mediaFile.absolutePath),
                    null,
                    EmptyScanCompletedListener()
                )
            }
            // The MIME type is looked up from the .mp3 extension the file was given in onTouch.
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mediaUri.toString()))
            val fileName =
                mediaUri?.lastPathSegment.orEmpty()
            // The upload name is the text before the first underscore plus .mp3, so
            // Voice_note_123.mp3 becomes Voice.mp3; a name with no underscore keeps all of it.
            val filePrefixLength = fileName.indexOf("_").takeIf { it >= 0 } ?: fileName.length
            val filePrefix = fileName.substring(0, filePrefixLength)
            val gsmFileName = "$filePrefix.mp3"
            try {
                // finalFile has the same parent directory and last path segment as the recorded
                // file.
                val finalFile = mediaFile?.let { File(it.parentFile?.absolutePath + "/$fileName") }
                finalFile?.createNewFile()
                if (finalFile != null && mediaFile != null && mediaFile.exists()) {
                    mediaFile.renameTo(finalFile)
                }

                // A missing file counts as size 0.
                val fileSize = finalFile?.length() ?: 0L
                val startTime = recordingStartTime

                // The upload runs on the IO dispatcher. The final true marks it as a voice note.
                lifecycleScope.launch(Dispatchers.IO) {
                        uploadAttachmentJob(
                            finalFile,
                            startTime,
                            null,
                            gsmFileName,
                            fileSize,
                            type,
                            this@ChatFragment,
                            true
                        )()
                }
            } catch (e: Exception) {
                // Any failure while preparing the file is logged, and the views still reset below.
                LiveChatUtil.log(e)
            }
        }
        clearInputField()
        resetSuggestionView()
    }

    /**
     * Widget answers go through submitMessage with their type, value and id.
     */
    override fun sendWidgetResponse(message: String, type: Message.Type?, value: Any?, id: String?) =
        submitMessage(message, type, value, id)

    /**
     * Sends typed or chosen text according to the chat's status. A RespondedMessage is built when
     * any of type, name or id is given; the send button always passes Message.Type.Text, so it
     * always builds one, with a null id and label. Status 2 adds the text at once. Status 6 asks
     * for consent first when it is required, else sends a response through sendRespondedMessage or
     * plain text through sendMessage. Any other status, or a null chat, sends nothing.
     */
    fun submitMessage(
        message: String,
        responseMessageListType: Message.Type? = null,
        name: Any? = null,
        id: String? = null
    ) {
        val responseMessage =
            if (responseMessageListType != null || name != null || id != null) {
                Message.RespondedMessage(responseMessageListType?.stringValue, listOf(Message.RespondedMessage.Value(id = id, label = name?.toString())))
            } else {
                null
            }

        chat?.let {
            chatViewHolder.messageEditText?.let { it1 -> LiveChatUtil.hideKeyboard(it1) }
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
                                        UrlClickableSpan(policyUrl!!, this@ChatFragment),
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
                            themeColor = ContextColors.resolveColor(context, 2130969921),
                            onDismiss = ChatCancelListener(this, message, 0)
                        )
                    } else {
                        if (responseMessage != null) {
                            sendRespondedMessage(message, responseMessage)
                        } else {
                            sendMessage(null, message)
                        }
                        // The status-6 send may start the queue, so the queue bar is refreshed
                        // afterwards.
                        updateQueueLayout()
                    }
            }
        }
    }

    /**
     * Sends text as a context message for the chat's chid, such as a department name or an
     * input-card answer. Nothing is sent without a chid or text, and a null type becomes Text.
     * ChatLoadAction and ChatFragmentAction are the callbacks passed to the view model.
     */
    fun sendContextMessage(
        chatType: String?,
        type: Message.Type?
    ) {
        if (chat?.chid != null && chatType != null) {
            chatViewModel.sendContextMessage(
                chat?.chid!!,
                chatType,
                type ?: Message.Type.Text,
                ChatLoadAction(this),
                ChatFragmentAction(this)
            )
        } else {
            LiveChatUtil.log("Chat ID is null")
        }
    }

    /**
     * Answers the current input card. A name or email card stores the text in the visitor
     * preferences as given; a phone card stores it only when it is non-null. Before the chat has a
     * server chid, a conversation-type form takes the answer as a Sent message through
     * sendDorveNoFormQuestion; otherwise it goes out as a context message.
     */
    fun submitInputCard(chatType: String?) {
        currentInputMessage?.meta?.inputCard?.type?.let {
            when (it) {
                Message.Meta.InputCard.Type.Name ->
                    PreferenceAccessors
                        .putString(PreferenceKey.VisitorName, chatType)
                        .apply()

                Message.Meta.InputCard.Type.Email -> PreferenceAccessors.putString(PreferenceKey.VisitorEmail, chatType).apply()

                Message.Meta.InputCard.Type.Phone ->
                    chatType?.let { phone ->
                        PreferenceAccessors
                            .putString(PreferenceKey.VisitorPhone, phone)
                            .apply()
                    }

                else -> Unit
            }
        }
        updateQueueLayout()
        // Before the chat exists on the server, the answer to a form asked in the conversation
        // moves the form on to its next question (or, after the last, starts the chat)
        if (ChannelProvider.getChannel()?.formType == Form.Type.Conversation && "temp_chid".equals(chat?.chid, ignoreCase = true)) {
            val now = Clock.currentTimeMillis()
            return sendDorveNoFormQuestion(chat?.let { Message.createMessage(it.convID, it.chid, it.visitorid, now.toString(), Message.Type.Text, chatType, now, LiveChatUtil.getVisitorName(), Message.Status.Sent) })
        }
        sendContextMessage(chatType, Message.Type.Text)
    }

    /**
     * Builds the local message for a picked file: image bounds, media duration, the message type
     * and local extras. time must be non-null because it is read with !!. Returns null when there
     * is no chat.
     */
    fun createAttachmentMessage(
        file: File,
        contentType: String?,
        fileSize: Long,
        name: String?,
        time: Long?
    ): Message? {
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
                    }.run { Message.Attachment.Dimension(outWidth, outHeight) }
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
                audioDuration =
                    retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: -1L
                retriever.release()

                // Milliseconds become mm:ss: 125000 ms is 125 s, so 2 minutes and 5 seconds,
                // giving "02:05". A missing duration leaves the text null.
                audioDuration
                    .takeIf {
                        it != -1L
                    }?.let {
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
                // Image outranks everything; an unreadable video is sent as a plain file, and
                // unmatched or null types are File.
                contentType?.contains("video") == true && !isUnreadable -> Message.Type.Video
                contentType?.contains("audio") == true -> Message.Type.Audio
                else -> Message.Type.File
            }

        // Mask 0 keeps the given time and type, and the content stays null.
        return createMessage(this, chat, null, messageTime, type, 0)?.run {
            copy(
                extras =
                    Message.Extras(
                        localFilePath = file.absolutePath,
                        localFileName = file.name, attachmentType = Message.Attachment.AttachmentType.Attachment,
                        localFileSize = fileSize,
                        duration = audioDuration,
                        durationText = videoDuration
                    ),
                attachment =
                    Message.Attachment(
                        dimension = dimension,
                        contentType = contentType,
                        size = fileSize,
                        fileName = name
                    )
            )
        }
    }

    /**
     * Hands the message to the view model only once the chat has both a chid and a visitor id;
     * without either, nothing is sent and nothing is reported.
     */
    fun sendMessageToServer(chat: SalesIQChat?, message: Message) {
        if (chat != null && chat.chid != null && chat.visitorid != null) {
            chatViewModel.sendMessage(
                chat.convID,
                chat.chid,
                chat.visitorid!!,
                message.content,
                message.messageType,
                message.uniqueID,
                message.attachment,
                message.extras,
                message.respondedMessage
            )
        }
    }

    /**
     * Returns the first completely visible position, else the first visible one, else 0 when there
     * is no layout manager. Since position 0 is the newest message, 0 means the list is at its
     * bottom. When no row is completely visible, as with a single row taller than the list, the -1
     * falls back to the first visible position.
     */
    fun getFirstVisiblePosition(): Int {
        var pos = layoutManager?.findFirstCompletelyVisibleItemPosition()
        if (pos == RecyclerView.NO_POSITION) pos = null
        return pos ?: (layoutManager?.findFirstVisibleItemPosition() ?: 0)
    }

    /**
     * Adds a visitor text message to an open chat and sends it. A responded card is wrapped as
     * {"card_data": card} and read back through Gson as the message's Meta. The sender is the
     * anonymous visitor id, not the chat's visitor id. The list scrolls to the bottom unless an
     * edit is in progress.
     */
    fun addTextMessage(message: String?, card: Message.RespondedMessage? = null) {
        message?.let {
            if (chatViewModel.currentEditMessage.value == null) {
                scrollToBottom()
            }
            val time = Clock.now()
            val meta: Message.Meta? = card?.let {
                val cardData = JsonObject()
                cardData.add("card_data", gson.toJsonTree(card))
                gson.fromJson(cardData, Message.Meta::class.java)
            }

            val messageObj =
                chat?.let { c ->
                    Message.createMessage(
                        c.convID,
                        c.chid,
                        LiveChatUtil.getAnnonID(),
                        time.toString(),
                        Message.Type.Text,
                        message,
                        time,
                        LiveChatUtil.getVisitorName()
                    )
                }?.copy(
                        meta = meta,
                        respondedMessage = card,
                    )

            // addMessageAsync is told whether the list was at its newest row.
            messageObj?.let { obj -> chatViewModel.addMessageAsync(obj, getFirstVisiblePosition() == 0) }

            // lastmsgtime moves forward before the send starts.
            chat?.lastmsgtime = time
            messageObj?.let { obj -> sendMessageToServer(chat, obj) }
        }
    }

    /**
     * Stores a form answer or question through the view model with status Sending. On success the
     * next form messages are asked for, as a proactive form when the chat was triggered; on
     * failure the pending jump target is dropped. A null message or content is only logged.
     */
    fun sendDorveNoFormQuestion(formMessage: Message?) {
        if (formMessage?.content != null) {
            chatViewModel.sendDorveNoFormQuestionAsync(
                chat,
                formMessage.copy(status = Message.Status.Sending),
            ) { it: Boolean ->
                if (it) {
                    sendFormMessages(chat?.isTriggeredChat == true)
                } else {
                    selectedMessage = null
                }
            }
        } else {
            LiveChatUtil.log("Form message or question content is null")
        }
    }

    /**
     * Shows the attach button (50 dp wide, input padded 12 dp at its start) only when
     * scrollButtonLazy is true and the chat is status 2 and not bot-attended. Otherwise the button
     * collapses to 0 dp with 16 dp padding and stops taking clicks. While shown,
     * canSendTypingStatus decides whether it is active or dimmed to 0.38 alpha, and its icon is
     * tinted to match.
     */
    fun updateAttachmentButton() {
        val layoutParams: ViewGroup.LayoutParams
        val paddingStart: Int
        val paddingEnd: Int
        val paddingTop: Int
        val paddingBottom: Int
        if (
            scrollButtonLazy.value &&
            chat?.isBotAttender != true &&
            chat?.status == 2
        ) {
            paddingStart = AppContext.dpToPx(12f)
            paddingTop = chatViewHolder.messageEditText.paddingTop
            paddingEnd = chatViewHolder.messageEditText.paddingEnd
            paddingBottom = chatViewHolder.messageEditText.paddingBottom
            chatViewHolder.messageEditText.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            layoutParams = chatViewHolder.attachmentButton.layoutParams
            layoutParams.width = AppContext.dpToPx(50f)
            val isActive = canSendTypingStatus()
            if (isActive) {
                chatViewHolder.attachmentButton.setOnClickListener(this)
                LiveChatUtil.applySelectableItemBackground(chatViewHolder.attachmentButton)
                chatViewHolder.leftIcon.alpha = 1.0f
            } else {
                chatViewHolder.attachmentButton.setOnClickListener(null)
                chatViewHolder.attachmentButton.isClickable = false
                chatViewHolder.attachmentButton.setBackgroundResource(0)
                chatViewHolder.leftIcon.alpha = 0.38f
            }
            context?.let { s ->
                chatViewHolder.leftIcon.drawable.setColorFilter(
                    ContextColors.resolveColor(s, if (isActive) R.attr.ls_input_action_fg else R.attr.ls_input_action_disabled_fg),
                    PorterDuff.Mode.SRC_ATOP,
                )
            }
        } else {
            paddingStart = AppContext.dpToPx(16f)
            paddingTop = chatViewHolder.messageEditText.paddingTop
            paddingEnd = chatViewHolder.messageEditText.paddingEnd
            paddingBottom = chatViewHolder.messageEditText.paddingBottom
            chatViewHolder.messageEditText.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
            layoutParams = chatViewHolder.attachmentButton.layoutParams
            layoutParams.width = AppContext.dpToPx(0f)
            chatViewHolder.attachmentButton.requestLayout()
            chatViewHolder.attachmentButton.setOnClickListener(null)
            chatViewHolder.attachmentButton.isClickable = false
            chatViewHolder.attachmentButton.setBackgroundResource(0)
        }
    }

    /**
     * The activity window's root view, null once the fragment has no activity.
     */
    val decorRootView: View?
        get() = activity?.window?.decorView?.rootView

    /**
     * Records consent under chat_gdpr_consent, which sendChatMessage and sendWithGdprConsent
     * check, and syncs the chat.
     */
    fun syncGdprConsent() {
        AppContext.getPreferences()?.edit()?.putBoolean("chat_gdpr_consent", true)?.apply()
        chat?.let { updatedChat ->
            ChatSyncManager.syncConversation(updatedChat)
        }
    }

    override fun openInputStream(temporaryPath: Uri?): InputStream? {
        var imageStream: InputStream? = null
        runCatching {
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

    /**
     * Uses the online title when chat calls are online or the chat is status 2, else the offline
     * title; an empty configured title falls back to a string resource.
     */
    fun updateActionBarTitle() {
        val onlineStatus = BrandRepository.getInstance().getCallStatus(ChatActionType.Chat)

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

    /**
     * Puts the text in the field with the cursor at its end, then refreshes the send button
     * without forcing it off.
     */
    fun setTextAndMoveCursor(messageEditText: EditText, text: String?) {
        messageEditText.setText(text)
        messageEditText.setSelection(messageEditText.length())
        refreshInputControls(false)
    }

    /**
     * Shows the advertise badge for a chat not in status 3 or 4, or when there is no chat, if the
     * badge is allowed; the click action index is 2 with a chat and 3 without one. Otherwise the
     * badge is hidden.
     */
    fun updateAdvertiseBadge() {
        when {
            chat != null && chat?.status != 4 && chat?.status != 3 && LiveChatUtil.canShowAdvertiseBadge() -> {
                chatViewHolder.advertiseBadge.visibility = View.VISIBLE
                chatViewHolder.advertiseButton.setOnClickListener(ActionClickListener(2))
                if (chatViewHolder.queueComponentLayout != null) {
                    scrollToBottom()
                }
            }

            chat == null && LiveChatUtil.canShowAdvertiseBadge() -> {
                chatViewHolder.advertiseBadge.visibility = View.VISIBLE
                chatViewHolder.advertiseButton.setOnClickListener(ActionClickListener(3))
                if (chatViewHolder.queueComponentLayout != null) {
                    scrollToBottom()
                }
            }

            else -> {
                chatViewHolder.advertiseBadge.hide()
            }
        }
    }

    /**
     * Recomputes the send button: mic or send icon, tint, label, click and touch listeners, and
     * alpha. triggerInputEvent true forces it off. It is on for a mic that canSendTypingStatus
     * allows, or for sendable text that differs from the message being edited.
     */
    fun refreshInputControls(triggerInputEvent: Boolean) {
        // While the start screen's chat is still opening with no messages loaded, the controls are
        // left as they are; firstOrNull of a null or empty list is null, so this branch always
        // returns.
        if (
            isFromStartChat() &&
            chatViewModel.isChatOpeningApiInProgress != false &&
            chat != null &&
            chatViewModel.messagesStateFlow.value.isNullOrEmpty()
        ) {
            if (chatViewModel.messagesStateFlow.value?.firstOrNull()?.meta?.isFormMessage != true) {
                return
            }
        }
        // pendingFlag is null only before the first call, and on that call the listeners are set
        // or cleared even if nothing changed.
        val isFirstRefresh = pendingFlag == null
        var isEnterEvent = false
        if (LiveChatUtil.isChatEnabled()) {
            // With no chat yet, text can be sent only once there is a visitor id.
            if (chat == null) {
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
                        // A newest message that is the visitor's own pending form answer, or a
                        // typing indicator, holds the send: it is allowed only with a current form
                        // message and 30 s after that message, so a clientTime of 1000 allows
                        // sending from 31001 on.
                        if (isVisitorFormQuestion || message.isTyping == true) {
                            // Sending is allowed only once the visitor's pending form question is older than 30 seconds
                            isEnterEvent = getVisitorId() != null &&
                                    getVisitorId().equals(message.sender, ignoreCase = true) &&
                                    chatViewModel.getCurrentFormMessage() != null &&
                                    message.clientTime + 30000 < Clock.now()
                        }
                    }
                }
            }
        }

        val hasEnteredTextData = if (isEnterEvent) {
            // During an edit, unchanged text cannot be sent; with no edit both values are null, so
            // any text passes.
            chatViewModel.currentEditMessage.value?.content != chatViewHolder.messageEditText.text.toString() &&
                    chatViewModel.currentEditMessage.value?.comment != chatViewHolder.messageEditText.text.toString()
        } else {
            false
        }
        val hasEnteredText = hasEnteredTextData
        val isSendVisible: Boolean = canSendTypingStatus()
        // The mic replaces send only for a status-2 chat with a human attender, no edit in
        // progress, a microphone on the device and the voice flag on.
        val displayVoiceNote = isAudioRecordingEnabled() && voiceNoteEnabled.value &&
                chat?.isBotAttender != true &&
                chatViewModel.currentEditMessage.value == null &&
                chat?.status == 2

        if(displayVoiceNote) {
            pendingFlag = false

            if(readyFlag != true) {
                chatViewHolder.sendImage.setImageResource(R.drawable.siq_mic_icon)
                chatViewHolder.sendButton.requireViewById<TextView>(R.id.siq_send_word).setText(R.string.siq_record)
                readyFlag = true
            }

            if (context != null) {
                chatViewHolder.sendImage.drawable.setColorFilter(
                    PorterDuffColorFilter(
                        ContextColors.resolveColor(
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
                val drawable = LiveChatUtil.changeDrawableColor(context, R.drawable.salesiq_chat_send_icon, ContextColors.resolveColor(context, R.attr.ls_text_primary))
                chatViewHolder.sendImage.setImageDrawable(drawable)
                chatViewHolder.sendButton.requireViewById<TextView>(R.id.siq_send_word).setText(R.string.siq_email_transcript_send)
            }
            pendingFlag = true
        }

        // && binds tighter than ||, so the button is on for an allowed mic or for new text, in
        // both cases only when not forced off.
        if (displayVoiceNote && isSendVisible && !triggerInputEvent || hasEnteredText && !triggerInputEvent) {
            if (!chatViewHolder.sendButton.hasOnClickListeners() || isFirstRefresh) {
                chatViewHolder.sendButton.setOnClickListener(this)
                chatViewHolder.sendButton.setOnTouchListener(this)
                LiveChatUtil.applySelectableItemBackground(chatViewHolder.sendButton)
                chatViewHolder.sendImage.alpha = 1.0f
            }
        } else if (chatViewHolder.sendButton.hasOnClickListeners() || isFirstRefresh) {
            // Turning the button off while isWaitingForResponse is set also ends any voice note in
            // progress.
            if (isWaitingForResponse) {
                finishAudioRecording()
            }
            chatViewHolder.sendButton.setOnClickListener(null)
            chatViewHolder.sendButton.setOnTouchListener(null)
            chatViewHolder.sendButton.setBackgroundResource(0)
            chatViewHolder.sendImage.alpha = 0.52f
        }
    }

    /**
     * Shows the offline banner when chat is enabled, the chat is not status 2 or 7 (or there is
     * none), waiting chats are on with a waiting time other than -1, and either chat calls are
     * offline or the chat's department is offline. A chat that shows the queue bar never gets it.
     * The banner expands only once, guarded by isWaitingForResponse; when hidden it slides out and
     * then goes GONE.
     */
    fun updateOfflineMessageView() {
        var shouldShow = false
        if (LiveChatUtil.isChatEnabled() && chat?.status != 2 && chat?.status != 7) {
            if (ChatConfig.isWaitingChatEnabled && LiveChatUtil.getChatWaitingTime() != -1L) {
                val callStatus =
                    BrandRepository.getInstance().getCallStatus(ChatActionType.Chat)
                shouldShow = if (callStatus != CallStatus.Offline) {
                    val dept = DepartmentUtil.getDepartment(chat?.deptid)
                    dept?.isOnline == false
                } else {
                    true
                }
            }
        }

        if (shouldShow && chat?.canShowQueueLayout() != true) {
            if (!isWaitingForResponse) {
                isWaitingForResponse = true
                updateNewChatFlag()
                chatViewHolder.offlineMessageView.show()
                val offlineMessageView = chatViewHolder.offlineMessageView
                val onExpanded = { updateMessages(chatViewModel.messagesStateFlow.value.orEmpty().filterNotNull()) }
                // Expands the view from its current height to its full measured height
                if (offlineMessageView.parent != null) {
                    // heights[0] is the last measured height and heights[1] the natural height for
                    // the parent's width; the final exact-0 measure leaves the view collapsed
                    // before the 300 ms animation grows it.
                    val heights = IntArray(2)
                    heights[0] = offlineMessageView.measuredHeight
                    offlineMessageView.measure(
                        View.MeasureSpec.makeMeasureSpec((offlineMessageView.parent as ViewGroup).width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    heights[1] = offlineMessageView.measuredHeight
                    offlineMessageView.measure(
                        View.MeasureSpec.makeMeasureSpec((offlineMessageView.parent as ViewGroup).width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
                    )
                    val animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("height", *heights))
                    animator.duration = 300L
                    animator.addUpdateListener { valueAnimator ->
                        offlineMessageView.layoutParams.height = valueAnimator.getAnimatedValue("height") as Int
                        offlineMessageView.requestLayout()
                    }
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Once the banner has expanded, the list is rebuilt from the current
                            // messages.
                            onExpanded()
                        }
                    })
                    animator.start()
                }
            }
        } else {
            val offlineMessageView = chatViewHolder.offlineMessageView
            val animation = AnimationUtils.loadAnimation(offlineMessageView.context, R.anim.siq_slide_out_bottom)
            // The slide-out runs only when the banner is not already GONE.
            if (offlineMessageView.visibility != View.GONE) {
                offlineMessageView.startAnimation(animation)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        offlineMessageView.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
            }
        }
    }

    /**
     * Chooses the action bar title in order of priority. An ended chat (status 3 or 4) that shows
     * the queue bar, or has chat or reopen disabled, gets "#visitid | question": visitid 42 and
     * question Hi give "#42 | Hi", and the question alone without a visitid. A form still running
     * for a new, triggered or proactive chat gets the default name, and a waiting chat (1 or 5)
     * with no attender the waiting status message. Next comes the attender's name when no custom
     * title is set, else updateActionBarTitle.
     */
    fun updateTitle() {
        if ((chatViewHolder.queueComponentLayout.visibility == View.VISIBLE || !LiveChatUtil.isChatEnabled() || !LiveChatUtil.isReopenEnabled()) && (chat?.status == 3 || chat?.status == 4)) {
            val str =
                EmojiSpanner.getInstance()
                    .process(LiveChatUtil.unescapeHtml(chat?.question))
            val title = if (!chat?.visitid.isNullOrEmpty()) {
                "#" + chat?.visitid + " | " + str
            } else {
                str.toString()
            }
            actionBar?.title = title
            return
        }

        if (LiveChatUtil.isFormContextStarted() && chat != null && (chat?.status == 5 || chat?.status == 1)) {
            if (chat?.visitorid == null || chat?.isTriggeredChat == true || (chat?.chid.equals(
                    AppContext.getPreferences()?.getString("proactive_chid", ""),
                    true
                ) && LiveChatUtil.isProActiveFormContextStarted())
            ) {
                actionBar?.setTitle(R.string.livechat_display_name_default)
                return
            }
        }

        if ((chat?.status == 1 || chat?.status == 5) && chat?.attenderEmail.isNullOrEmpty() && chat?.chid != "temp_chid" && chat?.isTriggeredChat != true) {
            actionBar?.setTitle(chatViewModel.getStatusMessage(chat?.chid, StatusMessageType.WaitingMessage))
            return
        }

        if (ChatSettingsHolder.title.isNullOrEmpty() && !chat?.attenderName.isNullOrEmpty()) {
            actionBar?.title =
                EmojiSpanner.getInstance()
                    .process(NameFormatter.format(chat?.attenderName))
        } else {
            updateActionBarTitle()
        }
    }

    /**
     * Brings the swipe helper, input field, send button, draft and menu in line with the chat's
     * status and its current input card. Ended chats take a short path; other chats are either
     * blocked, which disables typing, or enabled according to whether the chat can take text yet.
     */
    fun refreshChatState() {
        if (chat?.status == 2 && chat?.isBotAttender == true) {
            itemTouchHelper.attachToRecyclerView(null)
        } else if (chat?.status == 2 && chat?.isBotAttender == false) {
            itemTouchHelper.attachToRecyclerView(chatViewHolder.chatRecyclerView)
        } else {
            itemTouchHelper.attachToRecyclerView(null)
        }

        // An ended chat: the form view goes, and a multi-chat restriction either shows the error
        // or lets the current input card apply. updateInputViews is not run on this path.
        if (chat?.status == 4 || chat?.status == 3) {
            setFormVisibility(show = false)
            chatViewModel.isMultipleChatRestrictedAsync { isRestricted ->
                if (isRestricted) {
                    showMultiChatError()
                } else {
                    if (currentInputMessage != null) {
                        setInputForCurrentInputCard()
                    }
                }
            }
            updateChatMenu()
            return
        } else {
            // Every other status sets isChatEnded, which lets hideChatInput hide the input later.
            isChatEnded = true
            chatViewHolder.queueComponentLayout.visibility = View.GONE
            // The input container comes back only when no voice note is recording.
            if (!canVibrate) {
                chatViewHolder.messageInputContainer.visibility = View.VISIBLE
                chatViewHolder.attachmentPanel.visibility = View.GONE
                chatViewHolder.sendButton.visibility = View.VISIBLE
            }
            // Blocked: the keyboard hides unless the current message is an input card that keeps
            // the typed message. The watcher and editor action are removed so nothing is typed or
            // sent, and the card is applied once the last operator message is read.
            if (isInputBlocked()) {
                currentInputMessage.let {
                    if (it == null || !it.isInputCard || it.meta?.hideCustomMessage == true) {
                        LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText)
                    }
                }

                currentInputMessage?.run {
                    if (meta?.hideCustomMessage == true) {
                        setFormVisibility(show = true)
                    }
                }

                chatViewHolder.sendButton.alpha = 0.38f
                chatViewHolder.messageEditText.removeTextChangedListener(this@ChatFragment)
                chatViewHolder.messageEditText.setOnEditorActionListener(null)
                chatViewHolder.messageEditText.isEnabled = false

                refreshInputControls(true)
                chatViewModel.getLastOperatorMessage {
                    setInputForCurrentInputCard()
                }
            } else {
                // The typed-message bar comes back once the current input is no card that hides it:
                // such a card can still be current while the bot's take-over is being stored.
                if (!canVibrate && currentInputMessage?.meta?.hideCustomMessage != true) setFormVisibility(show = false)
                val isTriggerChatStarted = TriggerManager.getWaitingChatDetails(conversationId)?.attenderId != null
                // Typing is allowed when no triggered chat has an attender and either the screen
                // is past its opening call with messages loaded (or no chat yet), or the newest
                // message is a campaign input card of a form field other than department. A
                // status-1 or status-2 chat with a visitor id is allowed in any case.
                val isNativeChatEnableAsync = !isTriggerChatStarted &&
                        (((!this.isFromStartChat() || chatViewModel.isChatOpeningApiInProgress == false) && (chat == null || chatViewModel.messagesStateFlow.value?.isNotEmpty() == true))
                                || (chatViewModel.messagesStateFlow.value?.firstOrNull()
                            ?.let { it.meta?.isFormMessage == true && it.meta?.fieldName != "department" && it.meta?.inputCard?.type == Message.Meta.InputCard.Type.Campaign } ?: false))
                val isNativeChatEnable =
                    isNativeChatEnableAsync || ((chat?.status == 2 || chat?.status == 1) && !chat?.visitorid.isNullOrBlank())
                if (isNativeChatEnable) {
                    chatViewHolder.sendButton.alpha = 1.0f
                    chatViewHolder.messageEditText.alpha = 1.0f
                    chatViewHolder.messageEditText.isEnabled = true
                } else {
                    chatViewHolder.messageEditText.isEnabled = false
                    chatViewHolder.sendButton.alpha = 0.38f
                    chatViewHolder.messageEditText.alpha = 0.38f
                }

                chatViewHolder.messageEditText.addTextChangedListener(this)
                chatViewHolder.messageEditText.setOnEditorActionListener(ChatEditorActionListener(this))
                // The draft returns only when no reply or edit is in progress, so it does not
                // overwrite their text.
                if (chat != null && chat?.status != 4 && !chat?.draft.isNullOrEmpty() && chatViewModel.replyMessageUId.value.isNullOrEmpty() && chatViewModel.currentEditMessage
                        .value?.uniqueID.isNullOrEmpty()
                ) {
                    setTextAndMoveCursor(chatViewHolder.messageEditText, chat?.draft.orEmpty())
                }
                refreshInputControls(!isNativeChatEnable)
            }
        }
        updateInputViews()
        updateChatMenu()
    }

    /**
     * Says whether the newest message keeps the visitor from typing. It is false without a chat,
     * layout manager or current message, and always false for status 3 or 4. In a bot-attended
     * chat, the visitor's own message blocks; so does another sender's non-form input card, a
     * pending action under three minutes old, or a card that hides input. In other chats only form
     * messages, hidden input and wait_for_user_input without typing block.
     */
    fun isInputBlocked(): Boolean {
        var result = false
        if (chat != null && layoutManager != null && currentInputMessage != null) {
            result = if (chat!!.isBotAttender) { // Input is blocked by two things: 1> Current inputted message in messages
                // 2> Chat state
                val message = currentInputMessage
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
                // A department form field blocks in a bot-attended chat whatever else the message
                // says.
                if (message.meta?.fieldName != "department") {
                    if (message.meta?.behaviour != null) {
                        val waitsForInput = message.meta?.behaviour?.equals(
                            "wait_for_user_input",
                            ignoreCase = true
                        ) == true
                        // wait_for_user_input blocks when typing is disallowed on an implemented
                        // card, or when the typed message is hidden.
                        if (waitsForInput && ((message.meta.allowTyping == false && !message.isUnImplementedCard) || message.meta.hideCustomMessage == true)) {
                            blocked = true
                        }
                    }
                } else {
                    blocked = true
                }
                blocked
            } else { // Input blocking is done by current inputted message
                val message = currentInputMessage
                val isFormBlocked = if (message!!.meta?.isFormMessage == true) {
                    if (message.meta.fieldName != "department") {
                        // A form message blocks for a campaign card, or while the visitor's own
                        // answer is still Sending; a department form field always blocks.
                        message.meta.inputCard?.type == Message.Meta.InputCard.Type.Campaign ||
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
        if (result) {
            result =
                !(chat != null && (chat!!.status == 4 || chat?.status == 3))
        }
        return result
    }

    /**
     * Re-renders everything after the chat changed: the current chat id (the chid, else chatId,
     * else temp_chid), the input state, the queue bar, the list, the title and the header, then
     * launches the attender banner coroutine.
     */
    fun refreshChatScreen() {
        LiveChatUtil.setCurrentChatID(if (chat != null) chat!!.chid else chatId ?: "temp_chid")
        refreshChatState()
        updateQueueLayout()
        refreshMessageList()
        updateTitle()
        refreshHeader()
        lifecycleScope.launch { AttenderBannerCoroutine(this@ChatFragment, false, null).attenderBanner() }
    }

    /**
     * Settles the department before a new chat's question is sent, then hands it to
     * sendChatMessage. An already set department, or a single available one, is used without
     * asking; several are offered in a list dialog. With none at all, the waiting question is
     * withdrawn or the local chat is discarded.
     */
    fun showDepartmentListDialog(
        chat: SalesIQChat?, question: String?, respondTo: Message.RespondedMessage?
    ) {
        var alertDialog: AlertDialog? = null
        LiveChatUtil.log("showDepartmentListDialog " + Log.getStackTraceString(Throwable()))
        // Without an argument the stored temp_chid chat is used, then the chat for chatId or
        // trigger_temp_chid.
        this.chat = chat ?: LiveChatUtil.getChat("temp_chid")
        if (this.chat == null) {
            this.chat = LiveChatUtil.getChat(chatId ?: "trigger_temp_chid")
        }
        if (this.chat != null) {
            this.chat!!.question = question
            val isConsentNeeded = LiveChatUtil.requireChatGDPRConsent()
            // When consent is required, the sync waits until the visitor agrees.
            if (!isConsentNeeded) {
                ChatSyncManager.syncConversation(this.chat)
            }
            // Status 5 or 6 lists departments in queue mode.
            val isQueue = (this.chat != null && this.chat!!.status == 6) || (this.chat != null && this.chat!!.status == 5)
            val deps = DepartmentUtil.getDepartments(null, this.chat?.convID, isQueue)
            // A department already set: a status-6 chat moves to 5 and the question goes out. The
            // department's online state is passed as fromBot, which decides whether
            // sendChatMessage starts the waiting job.
            if (this.chat?.deptid != null && this.chat != null && this.chat!!.deptid!!.isNotEmpty()) {
                if (this.chat != null && this.chat!!.status == 6) {
                    this.chat?.status = 5
                    ChatSyncManager.syncConversation(this.chat)
                }
                val dept = DepartmentUtil.getDepartment(this.chat?.deptid)
                sendChatMessage(this.chat, this.chat?.question, LiveChatUtil.getChatConsentConfig(),
                    dept != null && dept.isOnline == true, respondTo)
                return
            }
            // A single department is chosen without asking.
            if (deps.size == 1) {
                if (this.chat != null) {
                    this.chat!!.deptid = (deps.first() as Channel.Department).id
                }
                if (this.chat != null) {
                    this.chat!!.departmentName = (deps.first() as Channel.Department).name
                }
                // The sync runs when consent is not needed, or always for status 6, which becomes
                // 5.
                if (!isConsentNeeded || this.chat != null && this.chat!!.status == 6) {
                    if (this.chat != null && this.chat!!.status == 6) {
                        this.chat?.status = 5
                    }
                    ChatSyncManager.syncConversation(this.chat)
                }
                val dept = DepartmentUtil.getDepartment((deps.first() as Channel.Department).id)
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
                    if (dialogActivity != null) AlertDialog.Builder(dialogActivity) else null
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
                alertDialog = if (builder != null) builder.create() else alertDialog
                lv.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    if (alertDialog != null) {
                        alertDialog!!.dismiss()
                    }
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
                // No department at all: a waiting chat (5 or 6) is set back to 6 with an empty
                // question and its Question message deleted; any other chat has its stored
                // messages deleted and is dropped.
                if (this.chat != null && (this.chat!!.status == 5 || this.chat!!.status == 6)) {
                    this.chat!!.question = ""
                    this.chat!!.status = 6
                    ChatSyncManager.syncConversation(this.chat)
                    if (this.chat != null && this.chat!!.chid != null) {
                        chatViewModel.deleteMessage(this.chat!!.chid, Message.Type.Question)
                    }
                    refreshChatScreen()
                } else {
                    ChatSyncManager.delete(
                        AppContext.context.contentResolver,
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

    /**
     * Shows the hand-off banner when the device is connected and a status-2 bot chat's newest
     * message is a non-typing bot message with canHandOff; the configured text and acknowledgement
     * fill the banner when non-empty. Otherwise the banner is hidden. The list is newest first.
     */
    fun updateHandOffBanner(messages: List<*>) {
        isFirstLoad = false
        if (chat != null && chat!!.status == 2 && chat!!.isBotAttender) {
            val firstObject = messages.firstOrNull() as Message?
            firstObject?.let { message ->
                if (!message.isTyping && message.isBot && message.meta != null && message.meta.canHandOff == true) {
                    isFirstLoad = true
                    message.meta?.handOffConfiguration?.let { handOffConfiguration ->
                        draftText = handOffConfiguration.text
                        chatTitle = handOffConfiguration.acknowledgement
                    }
                }
            }
        }

        if (isFirstLoad && AppContext.isConnected()) {
            chatViewHolder.handOffBanner.setVisibility(View.VISIBLE)
            if (draftText != null && draftText!!.isNotEmpty()) {
                chatViewHolder.handOffText.setText(draftText)
            }
            if (chatTitle != null && chatTitle!!.isNotEmpty()) {
                chatViewHolder.handOffAcknowledgement.setText(chatTitle)
            }
            // The banner's button runs ChatToolbarClickListener(0).
            chatViewHolder.handOffButton.setOnClickListener(ChatToolbarClickListener(0, this))
        } else {
            chatViewHolder.handOffBanner.setVisibility(View.GONE)
        }
    }

    /**
     * Creates a local status-1 chat for the first message and starts it. A conversation-type form
     * takes the question through its form path; a bot, or a form already complete, sends the
     * question; otherwise the question is stored and the form starts asking.
     */
    fun startNewChat(lastSeenId: Int?, text: String?) {
        LiveChatUtil.log("handleNewChatRequest " + Log.getStackTraceString(Throwable()))
        // A missing conversation id gets a random UUID and a missing chid the temp_chid
        // placeholder; the view model is pointed at them first.
        val convId = conversationId ?: UUID.randomUUID().toString()
        val chid = chatId ?: "temp_chid"

        conversationId = convId
        chatViewModel.setAndRefreshCurrentConversationData(convId, chid)

        val gdprDetails = ChatSettingsHolder.getChatExtras(conversationId ?: convId)
        // The new chat starts at status 1 with its top sync marked done and the configured extras
        // attached.
        val chat = SalesIQChat(convId, chid, null, Clock.currentTimeMillis(), 1, SalesIQChat.ChatType.Chat).apply {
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

        val message = Message.createMessage(
            chat.convID, chat.chid, chat.visitorid, chat.time.toString(), Message.Type.Question, text,
            chat.time, LiveChatUtil.getVisitorName(), Message.Status.Sending
        )
        // Conversation-type form: a department is set only when exactly one answers
        // (singleOrNull), the input is cleared, and the question goes through the form path.
        if (ChannelProvider.getChannel()?.formType == Form.Type.Conversation) {

            val answeringDept =
                (DepartmentUtil.getDepartments(departmentId, chat.convID, chat.isTriggeredChat)!!.singleOrNull() as Channel.Department?)
            answeringDept?.let {
                chat.deptid = it.id
                chat.departmentName = it.name
            }
            ChatSyncManager.syncConversation(chat)

            setTextAndMoveCursor(chatViewHolder.messageEditText, "")

            sendDorveNoFormQuestion(message)
        } else {
            val isBotAvailable = ChatRepository.isBotAvailable(
                chat.convID ?: conversationId,
                chat.deptid,
                chat.isTriggeredChat
            )

            // With a bot, or all form messages already in, the question is shown and the first
            // department taken ([0] throws on an empty list). A bot gets the form's display name
            // as attender, and the stored Question is sent.
            if (isBotAvailable || chatViewModel.isAllFormMessagesReceived(chat.deptid)) {
                chatViewModel.addMessageAsync(message, getFirstVisiblePosition() == 0)

                val departmentList = DepartmentUtil.getDepartments(null, chat.convID, false)[0] as Channel.Department
                departmentList.run {
                    chat.deptid = id
                    chat.departmentName = name
                }
                if (ChatRepository.isBotAvailable(
                        chat.convID ?: conversationId,
                        chat.deptid,
                        chat.isTriggeredChat
                    )
                ) {
                    chat.attenderName = displayName
                }

                // lastmsgtime is stamped again just before the sync.
                chat.lastmsgtime = Clock.currentTimeMillis()

                ChatSyncManager.syncConversation(chat)
                // The field is replaced by the stored chat looked up by the local chid, which may
                // still be "temp_chid", while sendMessageAfterLoad gets the locally built chat.
                this.chat = LiveChatUtil.getChat(chid)
                sendMessageAfterLoad(chat, chatViewModel.getQuestionBlocking(chat.chid), false)
            } else {

                // Otherwise the question is stored as Sent and the form begins asking its
                // questions as a proactive form.
                ChatSyncManager.syncConversation(chat)

                chatViewModel.addMessageBlocking(message.copy(status = Message.Status.Sent))

                sendFormMessages(true)

            }
        }

    }

    /**
     * Tells the visitor the size limit: 10485760 bytes for images, 50000000 for other files,
     * formatted by Formatter.formatShortFileSize. The positive button runs the caller's listener.
     */
    fun showFileSizeDialog(
        isImage: Boolean,
        positiveClickListener: DialogInterface.OnClickListener?,
    ) {
        getActivity()?.let { activity ->
            alertDialog = PopupDialogs.showDialog(
                context = activity,
                content = if (isImage) getString(
                    R.string.livechat_chat_image_length_info, Formatter.formatShortFileSize(activity, 10485760L)
                ) else getString(
                    R.string.livechat_chat_file_length_info, Formatter.formatShortFileSize(activity, 50000000L)
                ),
                positiveText = getString(R.string.livechat_file_size_upgrade),
                onPositiveClick = positiveClickListener,
                negativeText = getString(R.string.livechat_common_ok)
            )
        }
    }

    /**
     * Asks the next form message, or sends the chat once the form is complete. The input is
     * cleared first. isProactive picks which completeness check applies.
     */
    fun sendFormMessages(isProactive: Boolean) {

        chatViewHolder.messageEditText.setText("")
        val currentFormMessage: Form.Message? = chatViewModel.getCurrentFormMessage()
        // One millisecond after now, so it sorts after an answer stored in the same millisecond.
        val time = Clock.currentTimeMillis() + 1

        // The form question's field is carried over to the visitor's answer.
        val meta = currentFormMessage?.meta?.let { Message.Meta(fieldName = it.fieldName, isSkippable = it.isSkippable) }
        val messageMeta = meta?.copy(isFormMessage = true)

        val message =
            Message.createMessage(chat!!.convID, chat!!.chid, chat?.visitorid, time.toString(), Message.Type.Text, currentFormMessage?.text, time, null, Message.Status.Sent).copy(meta = messageMeta)

        // A trigger form is checked with isAllFormMessagesReceivedForTrigger, any other with
        // isAllFormMessagesReceived.
        if (!isProactive && !chatViewModel.isAllFormMessagesReceived(chat?.deptid) ||
            isProactive && !chatViewModel.isAllFormMessagesReceivedForTrigger(chat?.deptid)
        ) {
            if (currentFormMessage != null) {
                // For a status-7 chat a field message does not mark the form context started; an
                // inline form always does.
                if ((chat?.getStatus() != 7)) {
                    LiveChatUtil.setFormContextStarted()
                }
                if (chat != null) {
                    chatViewModel.addFormMessageAsync(
                        chat!!,
                        currentFormMessage,
                        getFirstVisiblePosition() == 0,
                        onComplete = OngoingFormMessageAction(this@ChatFragment, currentFormMessage)
                    )
                }
            } else {
                LiveChatUtil.setFormContextStarted()
                if (chat != null) {
                    chatViewModel.addInlineFormMessageAsync(chat!!)
                }
            }
            // Forms other than the conversation type also launch reportError.
            if ( ChannelProvider.getChannel()?.formType != Form.Type.Conversation) {

                lifecycleScope.launch { reportError(this@ChatFragment) }
            }
        } else {
            // All form messages are in: the chat is sent, with the last field message when there
            // is one and the department flag set to match.
            sendMessageInBackground(chat!!, if (currentFormMessage != null) message else null, currentFormMessage != null)
        }

        // The start-screen flag is consumed so later refreshes take the normal path.
        getArguments()?.remove("is_from_start_chat")
    }

    /**
     * A running conversation-type form cannot take plain text; ChatDialogClickListener(1) handles
     * the confirmation.
     */
    fun showDiscardDialog() {
        PopupDialogs.showDialog(
            context = context,
            content = getString(R.string.livechat_discard_chat_message),
            positiveText = getString(R.string.livechat_common_yes),
            onPositiveClick = ChatDialogClickListener(
                1,
                this
            )
        )
    }

    /**
     * Sends text for a new, waiting or proactive chat. A running conversation-type form only asks
     * to discard. Otherwise the text becomes the chat's question when it has none. A form still
     * asking its questions gets the text as an answer or as its start; with no form running, the
     * chat becomes status 1 and the question goes out after any consent.
     */
    fun sendMessage(lastSeenId: Int?, text: String?) {
        if (LiveChatUtil.isFormContextStarted() && (ChannelProvider.getChannel()?.formType == Form.Type.Conversation)
        ) {
            showDiscardDialog()
        } else {

            val now = Clock.currentTimeMillis()
            // An empty question means this text is the chat's first, so it becomes the Question
            // and its time is saved as proactive_question_time, which sendProactiveQuestion sends
            // along.
            val isQuestion = chat?.getQuestion().isNullOrEmpty()

            if (isQuestion) {
                val questionTime = AppContext.getPreferences()?.edit()
                questionTime?.putString("proactive_question_time", "$now")
                questionTime?.apply()

                chat?.setQuestion(text)
            }

            val message = chat?.let { Message.createMessage(it.convID, it.chid, it.visitorid, now.toString(), if (isQuestion) Message.Type.Question else Message.Type.Text, text, now, LiveChatUtil.getVisitorName(), Message.Status.Sent) }

            // A conversation form still asking: the status becomes 1 with a bot, else 7, before
            // the sync.
            if ((ChannelProvider.getChannel()?.formType == Form.Type.Conversation) &&
                !chatViewModel.isAllFormMessagesReceived(chat?.deptid)
            ) {

                var conversation = chat

                val isBotAvailable = ChatRepository.isBotAvailable(
                    conversation?.convID ?: conversationId,
                    conversation?.deptid,
                    BooleanBoxer.orFalse(conversation?.isTriggeredChat)
                )

                conversation?.setDraft("")
                conversation?.setStatus(if (isBotAvailable) 1 else 7)

                ChatSyncManager.syncConversation(conversation)

                // With a bot, the message is stored, the first department assigned and the updated
                // chat pushed to the adapter.
                if (isBotAvailable) {
                    chatViewHolder.messageEditText.setText("")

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
                        chatViewHolder.messageEditText.setText("")
                        val updatedMessage = message?.copy(status = Message.Status.Sent)

                        LiveChatUtil.setProActiveFormContextStarted()

                        if (
                            isQuestion && ChannelProvider.getChannel()?.formType == Form.Type.Conversation
                        ) {
                            sendDorveNoFormQuestion(updatedMessage)
                            return
                        }

                        updatedMessage?.let {
                            chatViewModel.addMessageBlocking(updatedMessage)
                        }
                        sendFormMessages(false)

                    }
                }
            } else {

                // No form asking: the chat becomes status 1 and the proactive question is sent
                // after any consent.
                chatViewHolder.messageEditText.setText("")

                chat?.setDraft("")
                chat?.setStatus(1)

                message?.let {
                    chatViewModel.addMessageBlocking(it)

                }

                sendWithGdprConsent(chat, LiveChatUtil.getChatConsentConfig())

            }

        }
    }

    /**
     * Runs ChatFragmentTask(0) after the input's pending work; showMessageActionState calls it for
     * reply and edit.
     */
    fun scrollToLatestMessage() {
        chatViewHolder.messageEditText.post(ChatFragmentTask(0, this@ChatFragment))
    }

    /**
     * Starts the one-second queue countdown from the time LiveChatUtil computes for lastmsgtime
     * and chatStatus, cancelling the previous one first. restTime is in seconds, as it is
     * multiplied by 1000 for the timer, and a negative value gives a zero-length timer.
     * updateQueueLayout passes queueEndTime × position, for example 30 × 3 = 90.
     */
    fun startTimer(chatStatus: Int, lastmsgtime: Long) {
        var restTime = LiveChatUtil.getTimeRemaining(lastmsgtime, chatStatus)
        conversationListener?.cancel()
        if (restTime < 0) canSendTypingStatus()

        if (restTime * 1000 < 0) {
            restTime = 0
        }
        conversationListener = SendCodeTimer(restTime * 1000, 1000)
        conversationListener!!.target = ArrayList<CountdownListener>()
        (conversationListener!!.target as ArrayList<CountdownListener>).add(this@ChatFragment)
        conversationListener?.start()
    }

    /**
     * Opens the message actions sheet for a long-pressed message: the sheet gets the chat, the
     * message and whether edit, delete and reply are enabled. ShowMessageActionsJob runs on
     * ApplicationScope, not on the fragment's lifecycle.
     */
    override fun showMessageActions(message: Message?) {
        chatViewHolder.messageEditText.clearFocus()
        attachmentPicker.value.chat = chat
        attachmentPicker.value.message = message
        val bottomSheet = attachmentPicker.value
        val manager = parentFragmentManager
        val isEditEnabled = chatViewModel.isActionEnabled(
            MessageAction.Edit
        )
        val isDeleteEnabled = chatViewModel.isActionEnabled(
            MessageAction.Delete
        )
        val isReplyEnabled = chatViewModel.isActionEnabled(
            MessageAction.Reply
        )
        ApplicationScope.launch(
            block = ShowMessageActionsJob(
                bottomSheet,
                isReplyEnabled,
                isEditEnabled,
                isDeleteEnabled,
                manager,
                chatViewHolder.messageEditText
            )
        )

    }

    // The chat's remaining-time countdown ticks in milliseconds; the timer bar shows seconds.
    override fun onTick(millisUntilFinished: Long) = onTick((millisUntilFinished / 1000L).toInt())

    /**
     * The timer's finish runs onCountdownFinished.
     */
    override fun onFinished() = onCountdownFinished()

    /**
     * When a countdown ends, the visitor is synced on a new thread.
     */
    override fun onCountdownFinished() {
        VisitorSyncThread(chat?.visitorid, true).start()
    }

    /**
     * Opens the text input for a chat that can take messages. It clears isChatEnded, syncs if not
     * yet synced, hides the ended-chat views, enables the field with its watcher and editor
     * action, and shows the keyboard.
     */
    fun showChatInput() {
        isChatEnded = false
        if (!SyncState.isSynced()) {
            SyncState.sync()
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
     * Size in bytes of a picked URI: from DocumentFile when it exists and is not a directory, else
     * from the provider's _size column, and -1 when neither gives one.
     */
    override fun getFileSize(uri: Uri): Long {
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
                fileSize = cursor.getLong(cursor.getColumnIndex("_size"))
            }
            cursor?.close()
        }
        return fileSize
    }

    /**
     * Marks the start of the queue wait, shows the connecting status and syncs, then runs
     * ChatTimerTask(1) after 2 s on a new Timer thread.
     */
    override fun onConnecting() {
        chatViewHolder.statusTextView.text = resources.getString(2131886396)
        chat?.queueStartTime = Clock.now()
        ChatSyncManager.syncConversation(chat)
        Timer().schedule(ChatTimerTask(1,this), 2000)
    }

    /**
     * Send path keyed on the chat's status. No chat starts a new one. Status 2 warns about card
     * numbers or adds the text, 7 and 6 go through sendMessage(null, …), 1 and 5 answer the form
     * or update the question, and 3 or 4 reopen the chat when allowed. onClick uses it for every
     * status except 2 and 6.
     */
    fun sendMessage(message : String) {
        if (isChatEnded.not()) {
            isChatEnded = true
        }
        draftText = ""
        if (chat == null) {
            startNewChat(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 2) {
            // Text that looks like a card number in an open chat asks first;
            // ChatDialogClickListener3 with indices 0 and 1 handles the two buttons.
            if (LiveChatUtil.creditCardMaskEnabled() && LiveChatUtil.hasCreditCardNumberOccurence(message)) {
                alertDialog =
                    PopupDialogs.showDialog(context,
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
                        false)
            } else {
                // Mask 6 has bit 2 set, so validateAndSubmit adds the text as typed without
                // checking its format.
                submitInput(this, message, 6)
            }
        } else if (chat?.status == 7) {
            sendMessage(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 6) {
            chatViewHolder.messageEditText.setText("")
            sendMessage(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 1 || chat?.status == 5) {
            if (LiveChatUtil.isFormContextStarted()) {
                // Mask 4 leaves bit 2 clear, so the text is checked against the input card's
                // format and submitted as its answer.
                submitInput(this, message, 4)
            } else {
                chat?.draft = ""
                chat?.question = message
                ChatSyncManager.syncConversation(chat)
                chatViewHolder.messageEditText.setText("")
                val now = Clock.now()
                val msg =
                    Message.createMessage(chat!!.convID, chat!!.chid, chat?.visitorid, now.toString(), Message.Type.Text, message, now, LiveChatUtil.getVisitorName(), Message.Status.Sending)
                // A chat with a real chid that is not triggered sends directly; temp_chid or a
                // triggered chat goes through sendMessageAfterLoad, which may ask for consent.
                if ((chat?.chid ?: "").equals("temp_chid", true).not() && chat?.isTriggeredChat == false) {
                    sendMessageToServer(chat, msg)
                } else {
                    sendMessageAfterLoad(chat, msg, true)
                }
            }
        } else if (chat?.status == 4 || chat?.status == 3) {
            // Reopen: the attender fields are cleared, the text added as a ReopenQuestion, the
            // chat set to status 1 and synced, and open lists told to refresh through the
            // receivelivechat broadcast. The old feedback is removed and the question sent. With
            // reopen disabled nothing happens.
            if (LiveChatUtil.isReopenEnabled()) {
                hideChatEndedViews()
                chat?.draft = ""
                chat?.attenderName = ""
                chat?.attenderEmail = ""
                chat?.attenderid = ""
                chat?.attenderImgkey = ""
                chatViewHolder.messageEditText.setText("")
                val question = addReopenQuestion(message)
                // The value returned by addReopenQuestion becomes lastmsgtime and is also passed
                // as a string to sendQuestionResponse.
                chat?.lastmsgtime = question
                chat?.status = 1
                ChatSyncManager.syncConversation(chat)

                val reloadlist = Intent("receivelivechat")
                reloadlist.putExtra("message", "refreshchat")
                reloadlist.putExtra("chid", chat?.chid)
                ZohoLiveChat.getApplicationManager()
                    ?.application
                    ?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(reloadlist) }

                chat?.chid?.let { chid ->
                    chatViewModel.deleteMessage(chid, Message.Type.Feedback)
                    sendQuestionResponse(chid, message, question.toString())
                }
            }
        }
    }

    /**
     * Reassigns the chat's department and sends its name as a context message; offline, or without
     * a chat, only a toast shows.
     */
    fun changeDepartment(department: Channel.Department) {
        if (AppContext.isConnected() && chat != null) {
            chatViewHolder.messageEditText?.let { LiveChatUtil.hideKeyboard(it) }
            chat?.deptid = department.id
            chat?.departmentName = department.name
            ChatSyncManager.syncConversation(chat)
            sendContextMessage(department.name, Message.Type.Text)
        } else {
            android.widget.Toast.makeText(context, 2131886404, android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Like sendMessage(message), except that a new chat goes through department selection and a
     * waiting chat's text becomes its Question. The credit-card prompt here uses
     * ChatDialogClickListener3 indices 2 and 3.
     */
    fun sendQuestion(message : String) {
        if (isChatEnded.not()) {
            isChatEnded = true
        }
        draftText = ""
        if (chat == null) {
            val newConversationId = conversationId ?: UUID.randomUUID().toString()
            val newChatId = chatId ?: "temp_chid"
            conversationId = newConversationId

            chatViewModel.setAndRefreshCurrentConversationData(newConversationId, newChatId)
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
            newChat.extras =
                if (chatExtrasData == null) null else SalesIQChat.Extras(ChatExtrasData(
                    chatExtrasData.primaryText,
                    chatExtrasData.secondaryText,
                    chatExtrasData.detailText,
                    chatExtrasData.properties))
            newChat.question = message
            newChat.lastmsgtime = Clock.now()
            // When consent is required, the new chat is not stored yet; it is kept as the field
            // until the visitor agrees.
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
                alertDialog =
                    PopupDialogs.showDialog(context,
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
                        false)
            } else {
                submitInput(this, message, 6)
            }
        } else if (chat?.status == 7) {
            chatViewHolder.messageEditText.setText("")
            sendMessage(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 6) {
            chatViewHolder.messageEditText.setText("")
            sendMessage(null, message)
            updateQueueLayout()
            refreshChatState()
        } else if (chat?.status == 1 || chat?.status == 5) {
            chat?.draft = ""
            if (!LiveChatUtil.requireChatGDPRConsent()) {
                ChatSyncManager.syncConversation(chat)
            }
            val now = Clock.now()
            // msg is null when the chat has no chid, which leaves chat.question null and passes
            // null to sendMessageAfterLoad.
            val msg =
                chat?.chid?.let {
                    Message.createMessage(chat!!.convID, it, chat?.visitorid, now.toString(), Message.Type.Question, message, now, LiveChatUtil.getVisitorName(), Message.Status.Sending)
                }

            chat?.question = msg?.content
            // Same routing as in sendMessage: a real, untriggered chid sends directly, otherwise
            // sendMessageAfterLoad decides.
            if ((chat?.chid ?: "").equals("temp_chid", true).not() && chat?.isTriggeredChat == false) {
                chatViewHolder.messageEditText.setText("")

                msg?.let { sendMessageToServer(chat, it) }
            } else {
                sendMessageAfterLoad(chat, msg, true)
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
                val question = addReopenQuestion(message)
                chat?.lastmsgtime = question
                chat?.status = 1
                ChatSyncManager.syncConversation(chat)

                val reloadlist = Intent("receivelivechat")
                reloadlist.putExtra("message", "refreshchat")
                reloadlist.putExtra("chid", chat?.chid)
                ZohoLiveChat.getApplicationManager()
                    ?.application
                    ?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(reloadlist) }

                chat?.chid?.let { chid ->
                    chatViewModel.deleteMessage(chid, Message.Type.Feedback)
                    sendQuestionResponse(chid, message, question.toString())
                }
            }
        }
    }

    /**
     * Hides the suggestions layout and launches sendFormMessage on the lifecycle scope, so the
     * send stops if the fragment is destroyed.
     */
    fun sendMessageInBackground(chat: SalesIQChat, message: Message?, isDepartmentSelected: Boolean) {
        loadingView?.visibility = View.GONE
        loadingView = null
        lifecycleScope.launch { sendFormMessage(this@ChatFragment, chat, message, isDepartmentSelected) }
    }

    /**
     * Renders a newest-first message list into the adapter. Null rows are added as placeholders,
     * and a pending edit or reply bar is dismissed. The adapter is updated by diff or filled
     * fresh, the scroll is kept at the bottom or restored, and the input state and hand-off banner
     * are refreshed.
     */
    fun updateMessages(list: List<Message>) {
        val messagesAdapter = messagesAdapter
        if (messagesAdapter != null) {
            val chat: SalesIQChat? = messagesAdapter.chat
            // The adapter follows the fragment's chat whenever the chids differ.
            if (chat == null || chat.chid != this.chat?.chid) {
                val chat2 = this.chat
                if (chat2 != null) {
                    this.messagesAdapter?.chat = chat2
                }
            }
            val layoutManager = layoutManager
            val isScrollingToTop = layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0
            val newList: MutableList<Message?> = list.toMutableList<Message?>()

            // For statuses other than 1, 5 and 6, null rows mark more to load. One goes at the
            // end, the top of the reversed list, when older messages remain and the oldest has a
            // sequenceId other than 1; one goes at the start when the list is empty but newer
            // messages remain.
            if (this.chat?.status != null && this.chat?.status != 1 && this.chat?.status != 6 && this.chat?.status != 5) {
                // A null entry stands for a placeholder row in the adapter
                if (list.isNotEmpty() && !chatViewModel.messagesSyncDataStateFlow.value.isAllMessagesReceivedFromTop) {
                    val message = list.sortedBy { it.sequenceId }.firstOrNull()
                    if (message?.sequenceId != 1L) {
                        newList.add(null)
                    }
                }
                if (list.isEmpty() && chatViewModel.messagesSyncDataStateFlow.value.hasMoreDataAvailableAtBottom) {
                    newList.add(0, null)
                }
            } else {
                // A waiting chat (or none) with no messages, whose triggered chat has waiting
                // details, shows a temporary attender row.
                val list2: List<Message>? = chatViewModel.messagesStateFlow.value?.filterNotNull()
                if (list2 != null && list2.isEmpty() && BooleanBoxer.isNotNullOrEmpty(
                        conversationId
                    )) {
                    if (TriggerManager.getWaitingChatDetails(conversationId) != null) {
                        val waitingChatDetails: WaitingChatDetails? =
                            TriggerManager.getWaitingChatDetails(conversationId)
                        // Temporary attender message shown while the chat is waiting
                        val time = Clock.now()
                        val attenderName = waitingChatDetails?.attenderName
                        // The row is the waiting attender's, under the attender's formatted name.
                        val existingMessage = Message(
                            uniqueID = time.toString(), conversationId = conversationId, chatId = "temp_chid",
                            messageType = Message.Type.Text, status = Message.Status.Sending,
                            content = "", clientTime = time, serverTime = time,
                            sender = waitingChatDetails?.attenderId ?: "bot",
                            displayName = NameFormatter.format(attenderName) ?: attenderName,
                        )
                        newList.add(0, existingMessage)
                    }
                }
            }
            // The flag is consumed so the bar is dismissed once.
            if (chatViewModel.dismissEditReplyLayoutInNextUpdate) {
                chatViewModel.dismissEditReplyLayoutInNextUpdate = false
                chatViewModel.resetMessageActionState()
            }
            // The layout state is saved before the change, so it can be restored when position 0
            // was first visible.
            val layoutManagerState = chatViewHolder.chatRecyclerView.layoutManager?.onSaveInstanceState()
            val isScrolledToBottom: Boolean = getFirstVisiblePosition() == 0
            val size: Int = this.messagesAdapter?.messages?.size ?: 0
            // A non-empty adapter is updated through DiffUtil so only changed rows rebind; an
            // empty one is filled at once and scrolled to the bottom.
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
            if (isScrolledToBottom) {
                scrollToBottom()
            }
            if (isScrollingToTop) {
                chatViewHolder.chatRecyclerView.layoutManager?.onRestoreInstanceState(layoutManagerState)
            }
            val messagesAdapter4 = this.messagesAdapter
            // The empty view shows only for a real chid outside the start flow with no rows.
            if (chatId != "temp_chid" && !isFromStartChat() && messagesAdapter4 != null && messagesAdapter4.messages.size == 0) {
                chatViewHolder.emptyView.setVisibility(View.VISIBLE)
            } else {
                chatViewHolder.emptyView.setVisibility(View.GONE)
            }
        }
        // Every update re-derives the input state and the hand-off banner.
        refreshChatState()
        updateHandOffBanner(list)
    }

     /**
      * Saves the draft in a coroutine, marks the chat hidden and returns false, so the host still
      * handles back.
      */
     override fun onBackPressed(): Boolean {
        lifecycleScope.launch {
            saveDraftMessage()
        }
        AppConfig.setChatVisible(false)
        return false
    }

    /**
     * Puts the question argument in the input and returns it, or null without one. In the
     * start-chat flow the send button and field are turned off (alpha 0.52, the action view 0.38)
     * until the chat opens.
     */
    fun setupQuestionInput(): String? {
        var question: String? = null
        arguments?.getString("question", null)
            ?.let { question = it  }

        question?.let { q -> setTextAndMoveCursor(chatViewHolder.messageEditText, q) }

        if(isFromStartChat()){
            chatViewHolder.sendButton.setOnClickListener(null as View.OnClickListener?)
            chatViewHolder.sendButton.setOnTouchListener(null as View.OnTouchListener?)
            chatViewHolder.sendButton.setBackgroundResource(0)
            chatViewHolder.sendImage.setAlpha(0.52f)
            chatViewHolder.messageEditText?.setEnabled(false)
            chatViewHolder.messageEditText?.setAlpha(0.52f)
            chatViewHolder.inputActionView?.setAlpha(0.38f)
        }
        return question
    }

  /**
   * Loads the stored chat for chatId (trigger_temp_chid when null) off the main thread, then
   * points the adapter, ids and view model at it and resets the recording view. When chatId is
   * given, its held settings are synced and released. The start-chat flag is removed first.
   */
  suspend fun loadChatData(chatId:String?){
        val arguments:Bundle? = getArguments()
        arguments?.remove("is_from_start_chat")
        withContext(Dispatchers.IO) {
             // The chat lookup runs on the IO dispatcher; a null id names the waiting triggered chat,
             // as below. The result replaces chat even when it is null.
             chat = LiveChatUtil.getChat(chatId ?: "trigger_temp_chid")
         }
        chat?.let { fetchedChat ->
            messagesAdapter?.chat = fetchedChat
            conversationId = fetchedChat.convID
            this.chatId = chat?.chid
            val normalizedArgumentChatId =
                if (chatId != null) chatId else "trigger_temp_chid"
            chatViewModel.setAndRefreshCurrentConversationData(fetchedChat.convID,normalizedArgumentChatId)
            resetRecordingView()
            chatId?.let { id -> ChatSettingsHolder.sync(id, ChatResult(chat!!))
                                        ChatSettingsHolder.release(id)
            }
        }
    }

 /**
  * Marks the chat as missed through the view model when it has a department and is not status 7;
  * otherwise only the queue bar refreshes and the pending chat is dropped.
  */
 suspend fun leaveChatAsMissed(chatId:String?){
        val fetchedChat = withContext(Dispatchers.IO) {
            LiveChatUtil.getChat(chatId)
        }
        if (fetchedChat?.deptid != null && fetchedChat.status != 7)  {
            chatViewHolder.messageEditText.setText("")
            chatViewModel.leaveAsMissedConversation(
                                              fetchedChat.chid,
                                              fetchedChat.convID,
                                              fetchedChat.deptid!!,
                                              fetchedChat.question ?: "",
                                              LiveChatUtil.getScreenName()
                                          )
        } else {
            updateQueueLayout()
            ChatSession.pendingChat = null
        }
    }

    /**
     * Turns on the options menu and styles the host's action bar with the up button and a themed
     * background; a host that is not an AppCompatActivity leaves actionBar null.
     */
    override fun onActivityCreated( bundle: Bundle?) {
        super.onActivityCreated(bundle)
        setHasOptionsMenu(true)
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

    /**
     * Whatever the request code, handleActivityResult refreshes the list and the input.
     */
    override fun onActivityResult( requestCode: Int,
                                   resultCode: Int,
                                   data: Intent?) {
        lifecycleScope.launch {
            handleActivityResult(requestCode)
        }
    }

    /**
     * Handles the attach and send buttons.
     */
    override fun onClick( v: View) {
        if (v === chatViewHolder.attachmentButton) {
            if (LiveChatUtil.isFileSharingEnabled()) {
                val materialAlertDialog = activity?.let { activity ->
                    AlertDialog.Builder(activity)
                }
                val attachmentDialogAdapter = AttachmentDialogAdapter()
                // The chooser lists a screenshot option when allowed and not restricted, then the
                // second option, then file sharing; AttachmentItemClickListener handles a pick.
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
                if (LiveChatUtil.isFileSharingEnabled()) {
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
                attachmentDialogAdapter.onItemClickListener = AttachmentItemClickListener(this)
                val dialog = materialAlertDialog?.create()
                this.attachmentDialog = dialog
                dialog?.show()
            }
        } else {
            if (v === chatViewHolder.sendButton) {
                // Sending drops any waiting triggered-chat details for this conversation.
                TriggerManager.removeWaitingChatDetails(conversationId)
                val value: String = chatViewHolder.messageEditText.getText().toString()
                val obj: String = value.trim { it <= ' ' }
                // Blank text, spaces and control characters only, sends nothing.
                if (obj.isEmpty()) {
                    return
                }
                // submitMessage serves statuses 2 and 6 only; a new conversation (no chat yet), its
                // in-chat form and the other statuses take the status-picking send path
                if (chat?.status != 2 && chat?.status != 6) return sendMessage(obj)
                // in an open chat the text goes out at once: the input and the draft are emptied
                if (chat?.status == 2) {
                    chatViewHolder.messageEditText.setText("")
                    chat?.draft = ""
                    chatViewModel.saveDraft("")
                }
                // submitMessage runs in a coroutine.
                lifecycleScope.launch {
                    submitMessage(
                        obj,
                        Message.Type.Text,
                        null,
                        null
                    )
                }
            }
        }
    }

    /**
     * After a configuration change, the list scrolls back to the bottom once laid out.
     */
    override fun onConfigurationChanged( newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        handleConfigurationChange()
        chatViewHolder.chatRecyclerView.post { scrollToBottom() }
    }

     override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.getWindow()?.setSoftInputMode(20)
    }

    /**
     * Rebuilds the menu for the chat's state. Item 2 ends the chat and item 1 emails the
     * transcript; onOptionsItemSelected handles those ids. Titles use the regular typeface through
     * TypefaceSpan, and an exception is logged with the menu left as built so far.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        try {
            val custom = TypefaceSpan(AppContext.getInstance().regularTypeface)
            val stringBuilder: SpannableString
            // "End chat" is offered only for chats that are neither closed nor missed and have a visitor
            if (PreferenceAccessors.getBooleanOrDefault(PreferenceKey.ChatComponentEndChat, true)
                && chat?.status != 7 && chat?.status != 6 && chat?.status != 4 && chat?.status != 3
                && chat?.visitorid != null
            ) {
                // In the queue, with a bot, or with an agent, a separate preference decides; a
                // status-1 chat can always be ended.
                val canEndChat = if (chat?.canShowQueue() == true) {
                    PreferenceAccessors.getBooleanOrDefault(PreferenceKey.ChatComponentEndChatWhenInQueue, true)
                } else if (chat?.isBotAttender == true) {
                    PreferenceAccessors.getBooleanOrDefault(PreferenceKey.ChatComponentEndChatWithBot, true)
                } else {
                    chat?.status == 1 || PreferenceAccessors.getBooleanOrDefault(PreferenceKey.ChatComponentEndChatWithAgent, true)
                }
                if (canEndChat) {
                    stringBuilder = SpannableString(context?.getString(2131886704))
                    stringBuilder.setSpan(custom, 0, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    menu.add(Menu.NONE, 2, Menu.NONE, stringBuilder)
                }
            } else if (chat != null && (chat?.status == 4 || chat?.status == 3)) {
                // The transcript needs a visitor id, the option enabled and a stored visitor
                // email.
                if (!TextUtils.isEmpty(chat?.visitorid) && LiveChatUtil.isEmailTranscriptOptionEnabled()
                    && LiveChatUtil.isEmailTranscriptOptionEnabled()
                    && !PreferenceAccessors.getString(PreferenceKey.VisitorEmail).isNullOrEmpty()
                ) {
                    stringBuilder = SpannableString(context?.getString(2131886487))
                    stringBuilder.setSpan(custom, 0, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    menu.add(Menu.NONE, 1, Menu.NONE, stringBuilder)
                }
            }

            if (context != null) {
                actionBar?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextColors.resolveColor(
                            context,
                            2130970083
                        )
                    )
                )
            }
            updateTitle()
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Binds every view into a ChatViewHolder, registers the broadcast receiver, reads the
     * arguments and launches ChatFragmentInitJob. The view model comes from the activity, so it
     * outlives this view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        chatViewModel =
            ViewModelProvider(requireActivity())[ChatViewModel::class.java]
        if (activity != null) {
            // Paired with unregisterReceiver in onDestroyView.
            LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(
                    chatReceiver,
                    IntentFilter("receivelivechat")
                )
        }
        val view =
            inflater.inflate(2131493085, container, false)
        val holder = ChatViewHolder()
        holder.containerView = view.requireViewById<ConstraintLayout>(2131296467)
        holder.attachmentButton = view.requireViewById<LinearLayout>(2131297424)
        holder.attachmentPanel = view.requireViewById<LinearLayout>(2131297882)
        holder.txt_schedule_chat = view.requireViewById<TextView>(2131297883).also {
            it.typeface = AppContext.getInstance().regularTypeface
        }
        val messageInput = view.requireViewById<EditText>(2131297767)
        holder.messageEditText = messageInput
        messageInput.typeface = AppContext.getInstance().regularTypeface
        holder.audioRecordButton = view.requireViewById<RelativeLayout>(2131297347)
        holder.imageview_ic_mic = view.requireViewById<ImageView>(2131297346)
        holder.chatRecyclerView = view.requireViewById<RecyclerView>(2131297579).also {
            // No item animator, so list changes apply without animation.
            it.itemAnimator = null
        }
        holder.sendButton = view.requireViewById<RelativeLayout>(2131297831)
        holder.sendImage = view.requireViewById<ImageView>(2131297830)
        val progressBar = view.requireViewById<ProgressBar>(2131297759)
        holder.loadingView = progressBar
        progressBar.indeterminateDrawable.setColorFilter(
            ContextColors.getAccentColor(progressBar.context),
            PorterDuff.Mode.SRC_ATOP
        )
        holder.txt_typing_status = view.requireViewById<TextView>(2131297775).also {
            it.typeface = AppContext.getInstance().regularTypeface
        }
        holder.navigate = view.requireViewById<RelativeLayout>(2131297879)
        holder.offlineMessageView = view.requireViewById<LinearLayout>(2131297902)
        holder.txt_chat_suspended = view.requireViewById<TextView>(2131297901).also {
            it.typeface = AppContext.getInstance().regularTypeface
        }
        holder.closedChatView = view.requireViewById<LinearLayout>(2131297903)
        holder.txt_chat_closed = view.requireViewById<TextView>(2131297905).also {
            it.typeface = AppContext.getInstance().mediumTypeface
        }
        holder.typing_view = view.requireViewById<LinearLayout>(2131297772)
        holder.txt_typing = view.requireViewById<TextView>(2131297774)
        holder.applyDefaults()
        holder.frame_container = view.requireViewById<FrameLayout>(2131297405).also {
            it.visibility = View.GONE
        }
        val replyDivider = view.requireViewById<View>(2131297810)
        replyDivider.background.setColorFilter(
            ContextColors.resolveColor(replyDivider.context, 2130969912),
            PorterDuff.Mode.SRC_ATOP
        )
        val replyTitle = view.requireViewById<TextView>(2131297811)
        holder.titleView = replyTitle
        replyTitle.typeface = AppContext.getInstance().regularTypeface
        replyTitle.setTextColor(ContextColors.resolveColor(replyTitle.context, 2130969913))
        val replyText = view.requireViewById<TextView>(2131297808)
        holder.previewView = replyText
        replyText.setTextColor(ContextColors.resolveColor(replyText.context, 2130969916))
        replyText.typeface = AppContext.getInstance().regularTypeface
        val closeReply = view.requireViewById<ImageView>(2131297807)
        holder.cancelButton = closeReply
        closeReply.setColorFilter(
            ContextColors.resolveColor(closeReply.context, 2130969915),
            PorterDuff.Mode.SRC_ATOP
        )
        val replyView = view.requireViewById<RelativeLayout>(2131297806)
        replyView.background.setColorFilter(
            ContextColors.resolveColor(replyView.context, 2130969914),
            PorterDuff.Mode.SRC_ATOP
        )
        holder.editOrReplyAttachmentPreviewImageView = view.requireViewById<ImageView>(2131297805)
        holder.layout__processing = view.requireViewById<LinearLayout>(2131297837)
        val triggerLayout = view.requireViewById<RelativeLayout>(2131297804)
        holder.layout__trigger = triggerLayout
        triggerLayout.background.setColorFilter(
            ColorUtils.setAlphaComponent(
                ContextColors.resolveColor(triggerLayout.context, androidx.appcompat.R.attr.colorAccent),
                64
            ),
            PorterDuff.Mode.MULTIPLY
        )
        val waitingText = view.requireViewById<TextView>(2131297813)
        holder.sabWaitingTimerView = waitingText
        holder.group_waiting = view.requireViewById<Group>(2131297814)
        waitingText.background = GradientDrawable().apply {
            setColor(ContextColors.resolveColor(waitingText.context, 2130969917))
            cornerRadius = AppContext.dpToPx(4f).toFloat()
        }
        waitingText.typeface = AppContext.getInstance().mediumTypeface
        holder.action_layout = view.requireViewById<LinearLayout>(2131297352)
        holder.messageInputLayout = view.requireViewById<LinearLayout>(2131297351)
        holder.messageInputContainer = view.requireViewById<LinearLayout>(R.id.siq_chat_bottom)
        holder.visitor_name_container = view.requireViewById<ConstraintLayout>(2131297786)
        val visitorName = view.requireViewById<TextView>(2131297792)
        holder.tv_visitor_name = visitorName
        visitorName.setTextColor(ContextColors.resolveColor(visitorName.context, 2130969908))
        visitorName.typeface = AppContext.getInstance().mediumTypeface
        val visitorNameData = view.requireViewById<TextView>(2131297791)
        holder.tv_visitor_name_data = visitorNameData
        if (ChatSettingsHolder.hideSecondaryText) {
            visitorNameData.visibility = View.GONE
        } else {
            visitorNameData.setTextColor(ContextColors.resolveColor(visitorNameData.context, 2130969907))
            visitorNameData.typeface = AppContext.getInstance().regularTypeface
        }
        val hintContainer = view.requireViewById<ConstraintLayout>(2131297789)
        holder.hint_container = hintContainer
        hintContainer.background.setColorFilter(
            ContextColors.resolveColor(hintContainer.context, 2130969904),
            PorterDuff.Mode.SRC_ATOP
        )
        val hintText = view.requireViewById<TextView>(2131297787)
        holder.tv_hint = hintText
        hintText.setTextColor(ContextColors.resolveColor(hintText.context, 2130969906))
        hintText.setTypeface(AppContext.getInstance().regularTypeface, Typeface.BOLD)
        val bannerMessage = view.requireViewById<TextView>(2131297790)
        bannerMessage.setTextColor(ContextColors.resolveColor(bannerMessage.context, 2130969905))
        bannerMessage.typeface = AppContext.getInstance().regularTypeface
        holder.underline_view = view.requireViewById<View>(2131297425)
        holder.chatContainer = view.requireViewById<ConstraintLayout>(2131297580)
        val roundedContainer = view.requireViewById<ConstraintLayout>(2131296806)
        holder.rounded_container = roundedContainer
        // Only the top corners are rounded
        applyCornerRadiiBackground(roundedContainer, floatArrayOf(
                AppContext.dpToPx(12f).toFloat(),
                AppContext.dpToPx(12f).toFloat(),
                AppContext.dpToPx(12f).toFloat(),
                AppContext.dpToPx(12f).toFloat(),
                0f, 0f, 0f, 0f
            ),
            null,
            ContextColors.resolveColor(roundedContainer.context, 2130969961))
        holder.emptyView = view.requireViewById<TextView>(2131297581)
        holder.txt_title = view.requireViewById<MobilistenTextView>(2131296657)
        holder.txt_subtitle = view.requireViewById<MobilistenTextView>(2131296656)
        holder.img_icon = view.requireViewById<ImageView>(2131296653)
        val actionIcon = view.requireViewById<ImageView>(2131296655)
        holder.img_action = actionIcon
        (actionIcon.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = AppContext.dpToPx(8f)
        holder.img_secondary = view.requireViewById<ImageView>(2131296654)
        holder.scrollDownButton = view.requireViewById<FloatingActionButton>(2131296687)
        val navigationIcon = view.requireViewById<AppCompatImageView>(2131296773)
        val offset = AppContext.dpToPx(24f).toFloat()
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            navigationIcon.translationX = offset
        } else {
            navigationIcon.translationX = -offset
        }
        // The banners, the recording row and the reply bar's icons.
        holder.backgroundView = view.requireViewById<ImageView>(R.id.siq_chat_background)
        holder.backgroundOverlayView = view.requireViewById<View>(R.id.siq_chat_background_overlay)
        holder.leftIcon = view.requireViewById<ImageView>(R.id.siq_attachment_icon)
        holder.audioRecordLayout = view.requireViewById<FrameLayout>(R.id.siq_audio_record_layout)
        holder.recordingLayout = view.requireViewById<LinearLayout>(R.id.siq_recording_layout)
        holder.recordingDotImageView = view.requireViewById<ImageView>(R.id.siq_recording_dot)
        holder.recordingTimeTextView = view.requireViewById<TextView>(R.id.siq_recording_time)
        holder.slideToCancelLayout = view.requireViewById<LinearLayout>(R.id.siq_slide_to_cancel)
        holder.statusTextView = view.requireViewById<TextView>(R.id.siq_connection_status)
        holder.reopenChatLayout = view.requireViewById<LinearLayout>(R.id.siq_reopen_layout)
        holder.reopenChatButton = view.requireViewById<TextView>(R.id.siq_reopen_button)
        holder.rateChatLayout = view.requireViewById<LinearLayout>(R.id.siq_rate_chat_layout)
        holder.handOffBanner = view.requireViewById<LinearLayout>(R.id.siq_handoff_banner)
        holder.handOffText = view.requireViewById<TextView>(R.id.siq_handoff_text)
        holder.handOffAcknowledgement = view.requireViewById<TextView>(R.id.siq_handoff_acknowledgement)
        holder.handOffButton = view.requireViewById<TextView>(R.id.siq_handoff_button)
        holder.attenderBanner = view.requireViewById<TextView>(R.id.siq_attender_banner)
        holder.chatInfoView = view.requireViewById<LinearLayout>(R.id.siq_chat_info)
        holder.advertiseBadge = view.requireViewById<LinearLayout>(R.id.siq_advertise_badge)
        holder.advertiseButton = view.requireViewById<TextView>(R.id.siq_advertise_button)
        holder.queueComponentLayout = view.requireViewById<LinearLayout>(R.id.siq_queue_layout)
        holder.queueText = view.requireViewById<TextView>(R.id.siq_queue_text)
        holder.queueGroup = view.requireViewById<View>(R.id.siq_queue_group)
        holder.queuePositionText = view.requireViewById<TextView>(R.id.siq_queue_position)
        holder.timerLayout = view.requireViewById<LinearLayout>(R.id.siq_timer_layout)
        holder.timerTextView = view.requireViewById<TextView>(R.id.siq_timer_text)
        // The list's container is the layout whose percent height the edit and reply bar animates.
        holder.chatLayout = holder.chatContainer
        holder.iconView = view.requireViewById<ImageView>(R.id.siq_edit_icon)
        holder.replyIconView = view.requireViewById<ImageView>(R.id.siq_reply_icon)
        chatViewHolder = holder

        // Tapping the input runs ChatToolbarClickListener(2).
        chatViewHolder.messageEditText?.setOnClickListener(
            ChatToolbarClickListener(
                2,
                this
            )
        )

        if (arguments != null) {
            chatId = arguments?.getString("chid", null)
            conversationId = arguments?.getString("convID", null)
                ?: arguments?.getString("acknowledgement_key", null)
            departmentId = arguments?.getString("department_id", null)
            departmentName = arguments?.getString("department_name", null)
            arguments?.getInt("unreadCount", 0)
            if (!conversationId.isNullOrEmpty()) {
                // A triggered chat points the view model at its conversation, using the chid, else
                // the conversation id, else trigger_temp_chid.
                if (arguments?.getBoolean("is_triggered_chat") == true) {
                    val convId = conversationId
                    chatViewModel.setAndRefreshCurrentConversationData(
                        convId,
                        chatId ?: convId ?: "trigger_temp_chid"
                    )
                }
                if (arguments?.getBoolean("initiate_trigger_api", false) == true) {
                    lifecycleScope.launch(block = CustomActionTrigger(this@ChatFragment))
                }
            }
            // Without arguments no init job runs.
            lifecycleScope.launch { ChatFragmentInitJob(this@ChatFragment).run() }
        }
        return view
    }

    /**
     * Removes the layout listener, clears the temp_chid preference and releases the audio player.
     * DeleteRejectedConversationCoroutine is launched on MainDispatchers.scope, so it outlives the
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isListenerRegistered) {
            chatViewHolder.chatRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(chatConsentListener)
            isListenerRegistered = false
        }
        AppContext.getPreferences().edit().putBoolean("temp_chid", false).apply()
        MainDispatchers.scope.launch(block = DeleteRejectedConversationCoroutine(this@ChatFragment, null) as suspend CoroutineScope.() -> Unit)
        AudioPlayer.release()
    }

    /**
     * Cancels the stored job and unregisters the receiver registered in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        coroutineJob?.cancel(null)
        if (activity != null) {
            LocalBroadcastManager.getInstance(
                requireActivity()
            ).unregisterReceiver(chatReceiver)
        }
    }

    /**
     * A countdown's finish hides the attachment panel.
     */
    override fun onFinish() {
        chatViewHolder.attachmentPanel.visibility = View.GONE
    }

    /**
     * Handles up, end chat (2), email transcript (1) and consent (3); any other id is left to the
     * host.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            if (activity != null) {
                activity?.onBackPressed()
            }
            return true
        } else if (id == 2131297330) {
            return true
        } else if (id == 2) {
            // End chat can be chosen before the chat field is loaded, so the chat is looked up
            // from the convID argument, else from the chid.
            if (chat == null) {
                var chid: String? = null
                var convId: String? = null
                if (arguments != null) {
                    chid = arguments?.getString("chid", null)
                    convId = arguments?.getString("convID", null)
                }
                chat = if (convId != null) LiveChatUtil.getChatFromConvID(convId) else LiveChatUtil.getChat(
                    chid
                )
            }
            if (chat != null) {
                val staticMessage = getString(2131886489)
                val termColor = ForegroundColorSpan(
                    ContextColors.resolveColor(
                        context,
                        android.R.attr.textColorPrimary
                    )
                )
                val builder = SpannableStringBuilder(staticMessage)
                builder.setSpan(
                    termColor,
                    0,
                    staticMessage.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The confirm button runs ChatDialogClickListener(3).
                alertDialog = PopupDialogs.showDialog(
                    context, null,
                    builder, getString(2131886704),
                    ChatDialogClickListener(3, this),
                    ContextColors.resolveColor(context, 2130969921),
                    getString(2131886553)
                )
            }
            return true
        } else if (id == 1) {
            // Email transcript confirms the stored address; ChatDialogClickListener(0) sends it
            // and DismissListener(5) closes.
            val visitorEmail = PreferenceAccessors.getString(PreferenceKey.VisitorEmail)
            var msg = getString(2131886452, if (visitorEmail != null) visitorEmail else "")
            val positiveBtnText = getString(2131886454)
            val negativeBtnText = getString(2131886727)
            PopupDialogs.showDialog(
                context, null, msg, positiveBtnText, ChatDialogClickListener(0, this), null,
                negativeBtnText, DismissListener(5)
            )
            return true
        } else if (id == 3) {
            if (chat?.visitorid != null) {
                if (activity != null) {
                    // Get the activity reference
                    val activityRef = requireActivity()

                    alertDialog =
                        ChatRepository.showConsentDialog(activityRef, ChatResultHandler(4, this))
                } else {
                    LiveChatUtil.log("Activity is null for consent check")
                }
            }
            return true
        }
        return false
    }

    /**
     * Stops what belongs to the visible screen: keyboard and focus, the three countdowns, the
     * draft save and the typing status.
     */
    override fun onPause() {
        super.onPause()
        LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText)
        chatViewHolder.messageEditText.clearFocus()
        AppContext.getPreferences().edit().putBoolean("temp_chid", false).apply()
        // An open chat stays the current chat while paused.
        if (chat != null && chat?.status == 2) {
            LiveChatUtil.setCurrentChatID(chat?.chid)
        }
        chatBinding?.cancel()
        chatStateHolder?.cancel()
        conversationListener?.cancel()
        saveDraftMessage()
        chatViewModel.sendTypingStatus(false)
        // A screen that only goes to the background pauses the shared player and clears its state
        // (unless isGdprChecked is set) without releasing it; a removed or finishing one releases
        // the player.
        if (!isRemoving && isAdded) {
            val activity = this.activity
            if (activity == null || !activity.isFinishing) {
                // Still alive in the background: only pause the shared audio playback
                if (!isGdprChecked) {
                    val mediaPlayer = AudioPlayer.mediaPlayer
                    if (mediaPlayer != null) {
                        mediaPlayer.pause()
                        AudioPlayer.resetState()
                        AudioPlayer.mediaPlayer = null
                        AudioPlayer.playingItem = null
                    }
                    isGdprChecked = false
                }
                return
            }
        }
        AudioPlayer.release()
    }

    /**
     * Resets the recording view, marks the chat visible and sends a waiting proactive question
     * once there is a connection.
     */
    override fun onResume() {
        super.onResume()
        resetRecordingView()
        AppConfig.setChatVisible(true)
        // A proactive question that found no network goes out once there is one.
        if (AppContext.isConnected()) ProactiveQuestionRequest.sendPending()
    }

    /**
     * Launches ChatLoadCoroutine. runCatching covers the launch call; a failure there is logged
     * and onBackPressed run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        runCatching {
            this.lifecycleScope.launch {
                // The chat's state: its handlers (typing, recording ticks), joining, consent.
                ChatLoadCoroutine(this@ChatFragment)
            }
        }.exceptionOrNull()?.apply {
            LiveChatUtil.log(this)
            onBackPressed()
        }
    }

    /**
     * On each edit the send controls refresh, forced off while the input is blocked, and a
     * status-2 chat re-posts the typing message. A change in line count keeps the list at the
     * bottom when it was there at the previous edit. cursorEnd is the TextWatcher count, the
     * number of characters just added.
     */
    override fun onTextChanged(
        s: CharSequence,
        cursorBegin: Int,
        cursorRight: Int,
        cursorEnd: Int
    ) {
        refreshInputControls(isInputBlocked())

        if (cursorEnd > 0 && !AppContext.isOnline()) {
            this.lifecycleScope.launch(Dispatchers.IO) {

            }
        } else {
            // clickHandler's message refreshes the adapter and sends the typing status; removing
            // queued messages first leaves exactly one pending.
            if (chat?.status == 2 && draftText2.isEmpty()) {
                clickHandler?.removeMessages(0)
                clickHandler?.sendEmptyMessage(0)
            }
        }
        val linesCount = chatViewHolder.messageEditText.lineCount
        // Keep the list pinned to the bottom when the input grows or shrinks
        if (lastLineCount == null || linesCount != lastLineCount) {
            if (lastStateValue == 0) {
                scrollToBottom()
            }
        }
        lastLineCount = linesCount
        lastStateValue = getFirstVisiblePosition()
    }

    /**
     * Shows the seconds left in the timer bar for a chat with a timer end time; the number is
     * colored with the timer-count color.
     */
    override fun onTick(time: Int) {
        if ((chat?.timerEndTime ?: 0L) != 0L) {
            var isBefore12 = false
            if (getFirstVisiblePosition() == 0) {
                isBefore12 = chatViewHolder.timerLayout.visibility != View.VISIBLE
            }
            chatViewHolder.timerLayout.visibility = View.VISIBLE
            val indexOfTime1 = resources.getString(R.string.zohosalesiq_chat_statusbar_timeleft)
            // The span starts where %1$s sits in the format string, so it colors the inserted
            // number and anything after it; a placeholder at index 10 colors from 10 to the end.
            val indexOfTime = indexOfTime1.indexOf("%1\$s")
            val timeText = String.format(indexOfTime1, time.toString())
            val spanStringText = SpannableString(timeText)
            val titleColor = ContextColors.resolveColor(chatViewHolder.containerView.context, R.attr.zsalesiq_chat_timercounttextcolor)
            spanStringText.setSpan(ForegroundColorSpan(titleColor), indexOfTime, spanStringText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            chatViewHolder.timerTextView.text = spanStringText

            // The bar appearing while the list was at the bottom triggers a rescroll, so the
            // newest message stays in view.
            if (isBefore12)
                scrollToBottom()
        }
    }

    /**
     * Drives the voice-note gesture on the send button, only while the input is empty; otherwise
     * the touch is not consumed and the click handles it.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (isInputEmpty()) {
            val rawX = touchStartX
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (audioRecorder != null) {
                        // swipedLeft records the direction: false once the finger is more than
                        // half a pixel right of the press point.
                        if (event.rawX - rawX > 0.5) {
                            audioRecorder?.swipedLeft = false
                        } else {
                            audioRecorder?.swipedLeft = true
                        }
                    }
                    val swipeDistance = (touchStartX - event.rawX).toInt()
                    val isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    // Slide-to-cancel moves toward the start edge of the layout
                    if (isRtl && swipeDistance < 0 || !isRtl && swipeDistance > 0) {
                        chatViewHolder.slideToCancelLayout.x = -swipeDistance.toFloat()
                        val alpha = (swipeThreshold - abs(swipeDistance)).toFloat() / swipeThreshold
                        // Cancel, also for any slide in a status-4 chat: vibrate for 150 ms, stop
                        // and clear the recording, and send a synthetic ACTION_UP to the record
                        // button. canVibrate false means the press already ended, so the event is
                        // only consumed.
                        if (alpha <= 0 || chat?.status == 4) {
                            if (!canVibrate) {
                                return true
                            }
                            try {
                                if (activity != null) {
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        (activity!!.getSystemService("vibrator") as Vibrator).vibrate(
                                            VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE)
                                        )
                                    } else {
                                        (activity!!.getSystemService("vibrator") as Vibrator).vibrate(
                                            150
                                        )
                                    }
                                }
                            } catch (ex: Exception) {
                                LiveChatUtil.log(ex)
                            }

                            clearTimer()
                            clearInputField()
                            val cancelEvent = MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis() + 100,
                                MotionEvent.ACTION_UP,
                                0f,
                                0f,
                                0
                            )
                            chatViewHolder.audioRecordButton.dispatchTouchEvent(cancelEvent)
                            return true
                        } else {
                            chatViewHolder.slideToCancelLayout.alpha = alpha
                            return true
                        }
                    }

                    chatViewHolder.slideToCancelLayout.x = 0f
                    chatViewHolder.slideToCancelLayout.alpha = 1f
                    return true
                }
                // Lifting or cancelling ends the note; finishAudioRecording decides whether it is
                // long enough to send.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    finishAudioRecording()
                    return true
                }
                MotionEvent.ACTION_DOWN -> {
                    // Without the microphone permission no recording starts: the request is
                    // launched, after an explanatory dialog when the stored preferences already
                    // contain that permission.
                    if (activity != null && ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        var requestPermission = false
                        try {
                            requestPermission = PreferencesHolder.preferences.contains(android.Manifest.permission.RECORD_AUDIO)
                        } catch (ex: Exception) {
                            LiveChatUtil.log(ex)
                        }
                        if (requestPermission) {
                            PreferencesHolder.showPermissionDialog(activity, 305, resources.getString(R.string.salesiq_enable_audio_permission))
                                .setOnDismissListener {
                                    attachmentLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
                                }
                        } else {
                            attachmentLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
                        }
                        return true
                    }

                    // Records the press: the recording row replaces the input, and the start
                    // point, cancel threshold, recording flag and tick count are reset before the
                    // first tick is posted to handler2.
                    chatViewHolder.recordingLayout.visibility = View.VISIBLE
                    chatViewHolder.recordingDotImageView.setColorFilter(ContextColors.resolveColor(chatViewHolder.recordingDotImageView.context, R.attr.siq_chatinputdefaultdotscolor), PorterDuff.Mode.SRC_ATOP)
                    chatViewHolder.messageInputLayout.visibility = View.INVISIBLE
                    touchStartX = event.rawX.toInt()
                    swipeThreshold = AppContext.screenSize().x / 4
                    canVibrate = true
                    lastActivityTime = System.currentTimeMillis()
                    chatRequestCount = 0
                    isAttachmentPending = true
                    chatViewHolder.recordingTimeTextView.text = ""
                    handler2?.sendEmptyMessage(0)
                    recordingStartTime = Clock.now()
                    val fileName = "Voice_note_" + recordingStartTime + ".mp3"
                    // The note goes in cache/voice_notes under a name that carries
                    // recordingStartTime.
                    val fileDirectory = File(requireContext().cacheDir, "voice_notes").apply { mkdirs() }
                    val voiceNoteFile = File(fileDirectory, fileName)
                    if (!voiceNoteFile.exists()) {
                        try {
                            voiceNoteFile.createNewFile()
                        } catch (e: IOException) {
                            LiveChatUtil.log(e)
                        }
                    }
                    mediaUri = Uri.fromFile(voiceNoteFile)

                    // Set up a 16-bit mono PCM recorder
                    val audioRecordLayout = chatViewHolder.audioRecordLayout
                    val fragmentActivity = activity
                    val sampleRate = ClickForwarder.sampleRates[3]
                    val recorder = ClickForwarder()
                    // The recorder's worker pool takes its threads from RecorderThreadFactory.
                    recorder.executor = ThreadPoolExecutor(5, 30, 10L, TimeUnit.SECONDS, LinkedBlockingQueue(), RecorderThreadFactory())
                    recorder.filePath = null
                    recorder.isPaused = false
                    recorder.isStopped = false
                    recorder.isCompleted = false
                    recorder.swipedLeft = false
                    val positionListener = RecordingCallback(recorder)
                    try {
                        recorder.activity = fragmentActivity
                        recorder.parentLayout = audioRecordLayout
                        recorder.bitsPerSample = 16
                        recorder.channels = 1
                        recorder.sampleRate = sampleRate
                        recorder.callback = Runnable { }
                        // framePeriod is the number of samples in 120 ms, and the buffer four
                        // bytes per sample; when that is below the platform minimum the minimum is
                        // used and framePeriod becomes a quarter of it. At 8000 Hz this gives 960
                        // samples and 3840 bytes.
                        recorder.framePeriod = sampleRate * 120 / 1000
                        recorder.bufferSize = recorder.framePeriod * 32 / 8
                        if (recorder.bufferSize < AudioRecord.getMinBufferSize(sampleRate, 16, 2)) {
                            recorder.bufferSize = AudioRecord.getMinBufferSize(sampleRate, 16, 2)
                            recorder.framePeriod = recorder.bufferSize / 4
                        }
                        val record = AudioRecord(1, sampleRate, 16, 2, recorder.bufferSize)
                        recorder.audioRecord = record
                        // A recorder that failed to initialize throws here and ends in the ERROR
                        // state, which the steps below check.
                        if (record.state != AudioRecord.STATE_INITIALIZED) {
                            throw Exception("AudioRecord initialization failed")
                        }
                        record.setRecordPositionUpdateListener(positionListener)
                        record.setPositionNotificationPeriod(recorder.framePeriod)
                        recorder.filePath = null
                        recorder.state = RecorderState.INITIALIZING
                    } catch (e: Exception) {
                        e.message?.let { Log.e(ClickForwarder::class.java.name, it) }
                        recorder.state = RecorderState.ERROR
                    }
                    audioRecorder = recorder

                    val absolutePath = voiceNoteFile.absolutePath
                    try {
                        // The file path is set only for an initialized recorder; without it no
                        // header is written.
                        if (recorder.state == RecorderState.INITIALIZING) {
                            recorder.filePath = absolutePath
                        }
                    } catch (e: Exception) {
                        e.message?.let { Log.e(ClickForwarder::class.java.name, it) }
                        recorder.state = RecorderState.ERROR
                    }

                    val preparedRecorder = audioRecorder
                    if (preparedRecorder != null) {
                        val recordSampleRate = preparedRecorder.sampleRate
                        val bits = preparedRecorder.bitsPerSample
                        val channels = preparedRecorder.channels
                        try {
                            if (preparedRecorder.state == RecorderState.INITIALIZING) {
                                if ((preparedRecorder.audioRecord.state == AudioRecord.STATE_INITIALIZED) and (preparedRecorder.filePath != null)) {
                                    // WAV header; the size fields are left at 0 here
                                    val writer = RandomAccessFile(preparedRecorder.filePath, "rw")
                                    preparedRecorder.randomAccessWriter = writer
                                    writer.setLength(0L)
                                    // RandomAccessFile writes big-endian, so each WAV field is
                                    // byte-reversed into little-endian: fmt size 16, format 1,
                                    // channels, sample rate, byte rate, block align and bits. At
                                    // 8000 Hz mono 16-bit, the byte rate is 16000 and the block
                                    // align 2.
                                    writer.writeBytes("RIFF")
                                    writer.writeInt(0)
                                    writer.writeBytes("WAVE")
                                    writer.writeBytes("fmt ")
                                    writer.writeInt(Integer.reverseBytes(16))
                                    writer.writeShort(java.lang.Short.reverseBytes(1.toShort()).toInt())
                                    writer.writeShort(java.lang.Short.reverseBytes(channels).toInt())
                                    writer.writeInt(Integer.reverseBytes(recordSampleRate))
                                    writer.writeInt(Integer.reverseBytes(recordSampleRate * channels * bits / 8))
                                    writer.writeShort(java.lang.Short.reverseBytes((channels * bits / 8).toShort()).toInt())
                                    writer.writeShort(java.lang.Short.reverseBytes(bits).toInt())
                                    writer.writeBytes("data")
                                    writer.writeInt(0)
                                    // The read buffer holds one frame period: framePeriod × bits /
                                    // 8 × channels bytes, so 960 × 2 × 1 = 1920.
                                    preparedRecorder.buffer = ByteArray(preparedRecorder.framePeriod * bits / 8 * channels)
                                    preparedRecorder.state = RecorderState.READY
                                } else {
                                    preparedRecorder.state = RecorderState.ERROR
                                }
                            } else {
                                // A recorder that is not INITIALIZING is released and marked
                                // ERROR.
                                preparedRecorder.release()
                                preparedRecorder.state = RecorderState.ERROR
                            }
                        } catch (e: Exception) {
                            e.message?.let { Log.e(ClickForwarder::class.java.name, it) }
                            preparedRecorder.state = RecorderState.ERROR
                        }
                    }

                    val startedRecorder = audioRecorder
                    startedRecorder?.swipedLeft = true
                    if (startedRecorder != null) {
                        // Only a READY recorder starts. The first read fills the buffer, and
                        // RecordingCallback then gets a position callback every frame period.
                        if (startedRecorder.state == RecorderState.READY) {
                            startedRecorder.payloadSize = 0
                            val record = startedRecorder.audioRecord
                            record.startRecording()
                            val buffer = startedRecorder.buffer
                            record.read(buffer, 0, buffer.size)
                            startedRecorder.state = RecorderState.RECORDING
                        } else {
                            startedRecorder.state = RecorderState.ERROR
                        }
                    }

                    return true
                }
            }
            // Any other action is consumed while the input is empty.
            return true
        }
        return false

    }

    /**
     * Opens ViewBotCardImageActivity for a card's image with the sender name, time and id; errors
     * are logged.
     */
    override fun openImageCard(message: Message) {
        runCatching {
            LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText)
            val intent = Intent(context, ViewBotCardImageActivity::class.java)
            intent.putExtra("IMAGEDNAME", EmojiSpanner.getInstance().process(message.displayName).toString())
            intent.putExtra("IMAGETIME", message.serverTime)
            intent.putExtra("IMAGEID", message.id)
            intent.putExtra("IMAGEURI", message.meta?.displayCard?.image)
            startActivity(intent)

        }.exceptionOrNull()?.also {
            LiveChatUtil.log(it)
        }
    }

    /**
     * Opens the system picker limited to the card's allowed extensions, through
     * filePickerLauncher. Extensions without a known MIME type are left out, and multiple
     * selection is allowed when the card's maximum is above 1. A card without allowed extensions
     * opens nothing.
     */
    override fun openFileInput(message: Message) {
        message.meta?.inputCard?.allowedFileExtensions?.let {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            val mimeTypes: MutableList<String> = ArrayList()
            for (str in it) {
                val mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(str)
                if (mimeType != null) {
                    mimeTypes.add(mimeType)
                }
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            if ((message.meta?.inputCard?.maximumLimit ?: 0) > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            filePickerLauncher.launch(intent)

            }
        }

    /**
     * Like openImageCard, but for the display card element at position, whose image and id go in
     * the intent. An index outside the elements throws, and the error is logged.
     */
    override fun openDisplayCardImage(message: Message, position: Int) {
        runCatching {
            LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText);

            val intent = Intent(context, ViewBotCardImageActivity::class.java)

            intent.putExtra("IMAGEDNAME", EmojiSpanner.getInstance().process(message.displayName).toString());

            intent.putExtra("IMAGETIME", message.serverTime);

            intent.putExtra("IMAGEID", message.id);
            val meta = message.meta
            val displayCard = meta?.displayCard
            val element =
                if (meta != null && displayCard != null) displayCard.elements?.get(position) else null
            intent.putExtra("IMAGEURI", element?.get("image")?.toString());

            intent.putExtra("position", position);

            intent.putExtra("id", element?.get("id")?.toString());

            startActivity(intent);
        }.exceptionOrNull()?.also {
            LiveChatUtil.log(it)
        }
    }

    override fun openFile(file: File) {
        val nextIntent = Intent(Intent.ACTION_VIEW)
        nextIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val contentUri = activity?.let {
            FileProvider.getUriForFile(
                it,
                it.packageName + ".siqfileprovider",
                file
            )
        }
        var type: String? = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.name))
        if (type == null) {
            type = "*/*"
        } else if (type.startsWith("text/")) {
            type = "text/*"
        }
        nextIntent.setDataAndType(contentUri, type)
        try {
            activity?.startActivity(nextIntent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.salesiq_no_app_to_open_file, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Sends the reopen question on its own thread with the chat's visitor id and chid; questionId
     * is the time addReopenQuestion returned.
     */
    fun sendQuestionResponse(chatId: String, message: String, questionId: String) {
        val thread: Thread = QuestionResponseThread(message, chat?.visitorid, questionId, chat?.chid) { }
        thread.start()
    }

    /**
     * Retries a failed message. A waiting chat (1 or 5) with a running form resubmits the text as
     * a card answer, and so does a status-7 chat with a running proactive form; anything else
     * retries through the view model.
     */
    override fun resendMessage(message: Message) {
        if ((chat?.status == 1 || chat?.status == 5) && LiveChatUtil.isFormContextStarted()) {
            submitInputCard(message.content ?: "")
            return
        }
        if (chat?.status != 7 || !LiveChatUtil.isProActiveFormContextStarted()) {
            chatViewModel.retrySendingMessage(message, ChatFragmentCallbacks(5, this))
            return
        }
        submitInputCard(message.content ?: "")
    }

    /**
     * Sends a tapped suggestion as text with the action's label and value. Returns true only when
     * an open (status 2) chat sent it at once. Waiting chats (5 or 6) send with or without a
     * consent dialog and return false, and other statuses send nothing and return false.
     */
    fun handleSuggestionClick(suggestionsLayout: View, message: String, type: Message.Type, actionName: String, context: String): Boolean {
        val respondedMessage = Message.RespondedMessage(type.stringValue, listOf(Message.RespondedMessage.Value(label = actionName, value = context)))
        if (this.chat != null) {
            chatViewHolder.messageEditText?.let { LiveChatUtil.hideKeyboard(it) }

            if (chat?.status == 2) {
                addTextMessage(message, respondedMessage)
                return true
            }

            if (chat?.status != 6 && chat?.status != 5) {
                return false
            }

            // The suggestions layout is hidden once the send moves to the background.
            loadingView = suggestionsLayout

            // With consent off for chat no dialog shows; consent on but not required sends at once
            // and refreshes the queue bar.
            if (!ChatRepository.isConsentEnabled(ChatActionType.Chat)) {
                sendRespondedMessage(message, respondedMessage)
            } else if (LiveChatUtil.requireChatGDPRConsent()) {
                val string = SpannableString(getString(R.string.livechat_chat_consent_message))

                val additionalMessage = getString(2131886457)

                val url = LiveChatUtil.getChatConsentPolicyUrl()
                val termsSpan = if (TextUtils.isEmpty(url)) {
                    string
                } else {
                    val ppLiveData = SpannableString("$string $additionalMessage")
                    ppLiveData.setSpan(
                        UrlClickSpan(url!!, this),
                        string.length + 1,
                        ppLiveData.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )

                    ppLiveData.setSpan(
                        ForegroundColorSpan(ContextColors.getAccentColor(activity)),
                        string.length + 1,
                        ppLiveData.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                    )

                    ppLiveData
                }

                PopupDialogs.showDialog(
                    context = getContext(),
                    title = getString(R.string.livechat_chat_consent_title),
                    content = termsSpan,
                    positiveText = getString(R.string.livechat_chat_concent_i_agree),
                    onPositiveClick = DialogInterface.OnClickListener { _, _ ->
                        sendRespondedMessage(message, respondedMessage)
                        updateQueueLayout()
                    },
                    negativeText = getString(R.string.livechat_actiondialog_cancel_btn),
                    themeColor = ContextColors.resolveColor(getContext(), R.attr.siq_primarycolor),
                )
            } else {
                sendRespondedMessage(message, respondedMessage)
                updateQueueLayout()
            }
        }

        return false
    }

    /**
     * Shows the queue bar for a chat that asks for it, styled by whether the queue position is
     * enabled or centered, and starts its countdown; otherwise hides it and cancels the countdown.
     * The options menu is invalidated in every case.
     */
    fun updateQueueLayout() {
        if (chat?.canShowQueueLayout() == true) {
            val isAtTop = getFirstVisiblePosition() == 0
            with(chatViewHolder) {
                queueComponentLayout.visibility = View.VISIBLE
                // showsQueueLayout runs after the bar is laid out, with whether the list was at
                // its bottom beforehand.
                queueComponentLayout.post { showsQueueLayout(isAtTop) }
                if (!ChatSettingsHolder.isQueuePositionEnabled() && ChatSettingsHolder.isQueueCentered) {
                    val view = queueText
                    val params = view.layoutParams as LinearLayout.LayoutParams
                    params.gravity = Gravity.CENTER_HORIZONTAL
                    view.layoutParams = params
                    view.setTextColor(
                        ContextColors.resolveColor(queueText.context, R.attr.siq_onprimary)
                    )
                    queueGroup.hide()
                } else if (!ChatSettingsHolder.isQueuePositionEnabled()) {
                    val view = queueText
                    val params = view.layoutParams as LinearLayout.LayoutParams
                    params.gravity = Gravity.START
                    view.layoutParams = params
                    view.setTextColor(
                        ContextColors.resolveColor(queueText.context, R.attr.siq_queuepositioncolor)
                    )
                    queueGroup.hide()
                } else {
                    val view = queueText
                    val params = view.layoutParams as LinearLayout.LayoutParams
                    params.gravity = Gravity.START
                    view.layoutParams = params
                    view.setTextColor(
                        ContextColors.resolveColor(queueText.context, R.attr.siq_queuepositioncolor)
                    )
                    // Two digits: position 3 shows as 03, position 12 as 12.
                    val format: NumberFormat = DecimalFormat("00")
                    queuePositionText.text = format.format(
                        LiveChatUtil.getLong(
                            chat?.queuePosition
                        )
                    )
                    queueGroup.show()
                }
                // The countdown needs start, end and position all positive, and runs for
                // queueEndTime × position from queueStartTime; otherwise the bar is hidden again.
                if (chat!!.queueStartTime > 0L && chat!!.queueEndTime > 0L && chat!!.queuePosition > 0) {
                    val queueStartTime = chat!!.queueStartTime
                    val position = chat!!.queuePosition.toLong()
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
        activity?.invalidateOptionsMenu()
    }

    /**
     * A tenth of a second of a voice note: counted (finishAudioRecording keeps a note of at least
     * ten ticks), shown as mm:ss, and the next tick posted while the press lasts.
     */
    fun onRecordingTick() {
        // A press that already ended stops the ticks.
        if (!canVibrate) return
        chatRequestCount++
        val seconds = chatRequestCount / 10
        // 125 ticks make 12 s, shown as 00:12.
        chatViewHolder.recordingTimeTextView.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        handler2?.sendEmptyMessageDelayed(0, 100L)
    }

    /**
     * Resets the recording's tick count, press time and time text; the typed text is left as it
     * is.
     */
    fun clearInputField() {
        lastActivityTime = 0L
        chatRequestCount = 0
        chatViewHolder.recordingTimeTextView.text = ""
    }

    /**
     * Adds the reopen text as a Sending ReopenQuestion and returns its time, which callers store
     * as lastmsgtime and send as the question id. The time is returned even when there is no chat.
     */
    fun addReopenQuestion(text: String): Long {
        val messageTime = Clock.now()
        val message = chat?.let { Message.createMessage(it.convID, it.chid, it.visitorid, messageTime.toString(), Message.Type.ReopenQuestion, text, messageTime, LiveChatUtil.getVisitorName(), Message.Status.Sending) }
        if (message != null) {
            chatViewModel.addMessageAsync(message, getFirstVisiblePosition() == 0)
        }
        return messageTime
    }

    /**
     * Collapses the edit and reply container to 0 percent and restores the recording views:
     * slide-to-cancel at rest, recording row hidden, input shown, record button at full scale.
     */
    fun resetSuggestionView() {
        setChatViewHeightPercent(0f)
        with(chatViewHolder) {
            slideToCancelLayout.x = 0.0f
            slideToCancelLayout.alpha = 1.0f
            recordingLayout.visibility = View.GONE
            messageInputLayout.visibility = View.VISIBLE
            audioRecordButton.animate().scaleX(1.0f).setDuration(0L).start()
            audioRecordButton.animate().scaleY(1.0f).setDuration(0L).start()
        }
    }

    /**
     * Only onTextChanged acts on edits.
     */
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }


    // Members the screen's parts call on one another.

    fun isFromStartChat(): Boolean = arguments?.getBoolean("is_from_start_chat", false) == true

    /**
     * True while the soft keyboard is shown over the window; the flag keeps the last answer.
     */
    fun isKeyboardVisible(): Boolean {
        val root = decorRootView ?: return isKeyboardVisibleFlag
        // The keyboard is read from the root window insets' ime type.
        isKeyboardVisibleFlag = ViewCompat.getRootWindowInsets(root)?.isVisible(WindowInsetsCompat.Type.ime()) == true
        return isKeyboardVisibleFlag
    }

    /**
     * Blank text counts as empty, which lets onTouch start the voice-note gesture.
     */
    fun isInputEmpty(): Boolean = chatViewHolder.messageEditText.text.toString().trim { it <= ' ' }.isEmpty()

    /**
     * Voice notes need a microphone on the device.
     */
    fun isAudioRecordingEnabled(): Boolean =
        context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_MICROPHONE) == true

    fun openKeyboard() {
        chatViewHolder.messageEditText.requestFocus()
        LiveChatUtil.showKeyboard(chatViewHolder.messageEditText)
    }

    /**
     * The menu is rebuilt through onCreateOptionsMenu.
     */
    fun updateChatMenu() {
        activity?.invalidateOptionsMenu()
    }

    /**
     * The bars shown once a chat has ended: reopen and rate.
     */
    fun hideChatEndedViews() {
        chatViewHolder.reopenChatLayout.visibility = View.GONE
        chatViewHolder.rateChatLayout.visibility = View.GONE
    }

    /**
     * A start or reopen that needs the network found none: the opening state is cleared so the
     * input comes back, and the visitor is told.
     */
    fun onConnectionFailed() {
        // Clearing the opening flag releases the early returns in refreshInputControls and
        // refreshChatState.
        chatViewModel.isChatOpeningApiInProgress = false
        LiveChatUtil.log("Chat could not be opened: no connection")
        context?.let { Toast.makeText(it, 2131886404, Toast.LENGTH_SHORT).show() }
        refreshChatState()
    }

    /**
     * Ends the voice-note gesture: the tick handler stops, the recorder is released so its file
     * is complete, and the text input comes back. canVibrate is read by the callers before this.
     */
    fun clearTimer() {
        // Removing queued ticks stops onRecordingTick.
        handler2?.removeMessages(0)
        canVibrate = false
        isAttachmentPending = false
        audioRecorder?.release()
        audioRecorder = null
        chatViewHolder.recordingLayout.visibility = View.GONE
        chatViewHolder.slideToCancelLayout.x = 0f
        chatViewHolder.slideToCancelLayout.alpha = 1f
        chatViewHolder.messageInputLayout.visibility = View.VISIBLE
    }

    /**
     * A form that hides the typed-message input shows in its place; show is false for the plain
     * input.
     */
    fun setFormVisibility(show: Boolean) {
        chatViewHolder.messageInputLayout.visibility = if (show) View.GONE else View.VISIBLE
        if (show) LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText)
    }

    /**
     * Applies the current input card to the editor: its placeholder as the hint, and typing
     * allowed unless the card hides the typed message or another message blocks the input. The
     * views are set on the main thread, whichever thread calls.
     */
    fun setInputForCurrentInputCard() {
        // Main.immediate runs at once when already on the main thread, and is dispatched there
        // otherwise.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            val message = currentInputMessage ?: return@launch
            val editText = chatViewHolder.messageEditText
            message.meta?.inputCard?.placeholder?.takeIf { it.isNotEmpty() }?.let { editText.hint = it }
            // An input card keeps the field enabled even while the input is blocked, unless it
            // hides the typed message.
            val canType = (message.isInputCard || !isInputBlocked()) && message.meta?.hideCustomMessage != true
            editText.isEnabled = canType
            editText.alpha = if (canType) 1.0f else 0.38f
            setFormVisibility(message.meta?.hideCustomMessage == true)
            updateInputActions()
        }
    }

    fun updateInputActions() {
        // The attach button first, then the send button.
        updateAttachmentButton()
        refreshInputControls(false)
    }

    fun updateInputViews() {
        // The input actions, then the advertise badge and the offline banner.
        updateInputActions()
        updateAdvertiseBadge()
        updateOfflineMessageView()
    }

    /**
     * Switches between the suggestions shown for a bot message and the text input.
     */
    fun toggleInputMode(showSuggestions: Boolean) {
        if (showSuggestions) {
            loadingView?.visibility = View.VISIBLE
            chatViewHolder.messageInputLayout.visibility = View.GONE
        } else {
            loadingView?.visibility = View.GONE
            loadingView = null
            chatViewHolder.messageInputLayout.visibility = View.VISIBLE
        }
    }

    fun refreshMessageList() {
        // A null flow value leaves the list as it is; null rows are dropped before rendering.
        chatViewModel.messagesStateFlow.value?.let { updateMessages(it.filterNotNull()) }
    }

    /**
     * The header follows the chat: menu entries, the offline banner and the attender title.
     */
    fun refreshHeader() {
        updateChatMenu()
        updateOfflineMessageView()
        updateHandOffBanner(chatViewModel.messagesStateFlow.value ?: emptyList<Message>())
    }

    /**
     * Reloads the shown chat from the store after the messages changed, then the parts that
     * follow its state.
     */
    fun loadChatDetails2() {
        (chat?.chid ?: chatId)?.let { id -> LiveChatUtil.getChat(id)?.let { chat = it } }
        // The stored chat replaces the field only when one is found.
        updateTitle()
        updateQueueLayout()
    }

    fun notifyChatUpdated(updatedChat: SalesIQChat?) {
        // A new chat is pushed to the adapter when given, then the input, title and menu refresh.
        updatedChat?.let { messagesAdapter?.chat = it }
        refreshChatState()
        updateTitle()
        updateChatMenu()
    }

    /**
     * The queue bar was just laid out: a list that sat at the newest message stays there.
     */
    fun showsQueueLayout(wasAtBottom: Boolean) {
        // Called from updateQueueLayout's post.
        if (wasAtBottom) scrollToBottom()
    }

    /**
     * Before a chat exists: the default title, the input state and the queue bar.
     */
    fun initViews() {
        // The generic title first, since there is no attender yet.
        updateActionBarTitle()
        refreshChatState()
        updateQueueLayout()
        updateInputViews()
    }

    /**
     * After a rotation the rows are measured again for the new width, and the orientation is
     * kept.
     */
    fun handleConfigurationChange() {
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // ChatFragmentTask(2) runs after the container's pending layout.
        chatViewHolder.containerView.post(ChatFragmentTask(2, this))
    }

    /**
     * Results come through the registered launchers; what returns here only refreshes the list
     * and the input, since the visitor may have changed the chat from the opened screen.
     */
    fun handleActivityResult(requestCode: Int) {
        LiveChatUtil.log("ChatFragment: activity result $requestCode")
        // The list is re-rendered, then the input, badge and banner.
        refreshMessageList()
        updateInputViews()
    }

    /**
     * A reply chosen from a bot's suggestions, sent while the chat waits (status 5 or 6). The
     * consent was taken before this, and the reply goes out at once.
     */
    fun sendRespondedMessage(message: String, respondedMessage: Message.RespondedMessage) {
        // The consent mode comes from getChatConsentConfig, and fromBot true skips the waiting
        // job; sendChatMessage still asks when the mode is 1 and consent is not stored.
        sendChatMessage(chat, message, LiveChatUtil.getChatConsentConfig(), true, respondedMessage)
    }

    /**
     * A form answer typed while a proactive form runs: stored as sent, then the next form
     * message is asked for. The result tells whether the answer was taken.
     */
    fun sendFormAnswer(text: String, isProactive: Boolean, onResult: (Boolean) -> Unit) {
        // Without a chat the answer is refused (onResult false) and nothing is stored.
        val message = chat?.let { Message.createMessage(it.convID, it.chid, it.visitorid, (Clock.currentTimeMillis()).toString(), Message.Type.Text, text, Clock.currentTimeMillis(), LiveChatUtil.getVisitorName(), Message.Status.Sent) }
        if (message == null) {
            onResult(false)
            return
        }
        chatViewModel.addMessageBlocking(message)
        onResult(true)
        sendFormMessages(isProactive)
    }

    /**
     * validate is false for a plain message in an open chat, which is added as typed. Otherwise
     * the text answers the current input card and must match its format first.
     */
    fun validateAndSubmit(text: String, validate: Boolean, respondedMessage: Message.RespondedMessage?) {
        if (!validate) {
            addTextMessage(text, respondedMessage)
            return
        }
        // Email and phone formats are checked with the platform Patterns on the trimmed text;
        // other formats, and no current card, always pass.
        val isValid = when (currentInputMessage?.meta?.format) {
            "email" -> Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches()
            "phone" -> Patterns.PHONE.matcher(text.trim()).matches()
            else -> true
        }
        if (!isValid) {
            // The text stays in the field so it can be corrected.
            chatViewHolder.messageEditText.requestFocus()
            return
        }
        // A valid answer clears the field before it is sent.
        chatViewHolder.messageEditText.setText("")
        submitInputCard(text)
    }

    /**
     * An offline department with a waiting time: the wait starts now unless it already has, and
     * the countdown is shown.
     */
    fun startWaitingTimer(chid: String?) {
        val current = chat ?: return
        // A chid of another chat is ignored; null means the current chat.
        if (chid != null && chid != current.chid) return
        // The start time is stored once, so a later call resumes the same wait.
        if (current.waitingTimerStartTime <= 0L) {
            current.waitingTimerStartTime = Clock.currentTimeMillis()
            ChatSyncManager.syncConversation(current)
        }
        startWaitingTimer(current.waitingTimerStartTime, LiveChatUtil.getChatWaitingTime())
    }

    /**
     * Counts the configured waiting time (seconds) down from its start; a wait already over hides
     * the countdown. Only one countdown runs.
     */
    fun startWaitingTimer(startTime: Long, waitingTime: Long) {
        chatBinding?.cancel()
        // A wait that started at 100000 ms with 60 s allowed has 30000 ms left at 130000 ms.
        val remaining = startTime + waitingTime * 1000L - Clock.currentTimeMillis()
        if (remaining <= 0L) {
            chatViewHolder.sabWaitingTimerView.visibility = View.GONE
            return
        }
        chatViewHolder.sabWaitingTimerView.visibility = View.VISIBLE
        // When the countdown ends, updateOfflineMessageView re-evaluates the banner.
        chatBinding = ChatBinding(remaining, chatViewHolder.sabWaitingTimerView) { updateOfflineMessageView() }.also { it.start() }
    }

    /**
     * Whether the newest message is fully shown, read by the list's layout listener.
     */
    fun updateNewChatFlag() {
        // Position 0 is the newest message, since the list is laid out reversed.
        isAtBottom3 = layoutManager?.findFirstCompletelyVisibleItemPosition() == 0
    }

    /**
     * A second chat is not allowed while another is open: the input stays closed and the
     * visitor is told.
     */
    fun showMultiChatError() {
        // The input row is hidden along with the keyboard before the toast.
        chatViewHolder.messageInputLayout.visibility = View.GONE
        LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText)
        context?.let { Toast.makeText(it, 2131886735, Toast.LENGTH_SHORT).show() }
    }


    /**
     * Set while the attender banner is on screen, so a second call only updates its name.
     */
    var isAttenderBannerShown = false

    /**
     * Whether the screen was opened for a triggered chat, which changes the placeholder chat id.
     */
    val isTriggeredChat: Boolean
        get() = arguments?.getBoolean("is_triggered_chat", false) == true

    /**
     * A running banner animation is stopped before the banner shows another name.
     */
    fun clearAttenderBannerAnimation() {
        // Called before the banner shows another name.
        chatViewHolder.attenderBanner.clearAnimation()
    }

    /**
     * The camera capture runs as a coroutine that makes the photo file and starts the capture
     * intent, or asks for the camera permission first.
     */
    @Suppress("UNCHECKED_CAST")
    fun openCamera() {
        // The cast adapts CapturePhotoCoroutine to launch's block type.
        lifecycleScope.launch(block = CapturePhotoCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * The reopen button of an ended chat: the input comes back, and the next message sent
     * reopens the chat.
     */
    fun reopenChat() {
        // The reopen bar hides as the input opens.
        chatViewHolder.reopenChatLayout.visibility = View.GONE
        showChatInput()
    }

    /**
     * An input card in the list was pressed: it becomes the card the typed answer goes to, and
     * the keyboard opens for it.
     */
    fun onInputCardSelected(message: Message?) {
        // A null message leaves the current card as it is.
        if (message == null) return
        currentInputMessage = message
        setInputForCurrentInputCard()
        openKeyboard()
    }

    /**
     * Watches list scrolling. It settles the bottom, ends a pending message jump, toggles the
     * scroll-down button, and asks for older messages when the oldest rows come into view.
     */
    inner class MessagesScrollListener : RecyclerView.OnScrollListener() {

        /**
         * The last visible position at the previous check, which is the oldest row on screen.
         */
        var lastVisiblePosition: Int = 0

        /**
         * Item count at the previous check.
         */
        var itemCount: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val fVP = getFirstVisiblePosition()
            // At the newest message the lazy items are cleared and a bottom scroll armed by
            // scrollToBottom finishes.
            if (fVP == 0) {
                chatController.value.getItems().clear()
                if (isFirstMessage) {
                    scrollToFullBottom(recyclerView)
                    isFirstMessage = false
                }
            }

            // The consent layout listener is removed from the input's view tree once both flags
            // are set.
            if (isGlobalLayoutPending && isListenerRegistered) {
                chatViewHolder.messageEditText.viewTreeObserver.removeOnGlobalLayoutListener(chatConsentListener)
                isListenerRegistered = false
                isGlobalLayoutPending = false
            }

            // Hide the layout once the pending position has been scrolled into view
            if (pendingRequestCode != null) {
                var lastCompletelyVisiblePosition = layoutManager?.findLastCompletelyVisibleItemPosition()
                if (lastCompletelyVisiblePosition == -1) {
                    lastCompletelyVisiblePosition = null
                }
                // Falls back to the last visible position, then 0, when nothing is completely
                // visible. The jump ends when the target is among the visible rows or equals that
                // position.
                val finalVal = lastCompletelyVisiblePosition
                    ?: (layoutManager?.findLastVisibleItemPosition()?.takeIf { it != -1 } ?: 0)
                LiveChatUtil.log(
                    "$pendingRequestCode ${layoutManager?.findLastCompletelyVisibleItemPosition()} " +
                        "${layoutManager?.findFirstCompletelyVisibleItemPosition()} " +
                        "${layoutManager?.findLastVisibleItemPosition()} " +
                        "${layoutManager?.findFirstVisibleItemPosition()} final: $finalVal $fVP"
                )
                val range = IntRange(
                    (layoutManager?.findFirstVisibleItemPosition() ?: 0),
                    (layoutManager?.findLastVisibleItemPosition() ?: 0)
                )
                if (pendingRequestCode in range) {
                    cameraLauncher.value.hide()
                    pendingRequestCode = null
                } else if (pendingRequestCode == finalVal) {
                    cameraLauncher.value.hide()
                    pendingRequestCode = null
                }
            }

            // isDismissing makes show and hide each run once per change: the button shows when the
            // adapter is empty and the list is off position 0, and hides otherwise.
            if ((messagesAdapter?.messages?.size == 0) && fVP > 0) {
                if (isDismissing) {
                    isDismissing = false
                    chatViewHolder.scrollDownButton.show()
                }
            } else {
                isDismissing = true
                chatViewHolder.scrollDownButton.hide()
            }
            // Older messages are asked for only after the first load.
            if (chatViewModel.isMessagesReceivedAfterFirstApi) {
                itemCount = (layoutManager?.itemCount ?: 0)
                layoutManager?.childCount
                lastVisiblePosition = (layoutManager?.findLastVisibleItemPosition() ?: 0)
                // Sorting newest first and taking the last element gives the oldest message; its
                // serverTime is the page boundary.
                val lastMessage = chatViewModel.messagesStateFlow.value
                    ?.filterNotNull()?.sortedByDescending { it.serverTime }
                    ?.lastOrNull()
                // Request older messages once the end of the list is reached
                val startListening = if (chatViewModel.messagesSyncDataStateFlow.value.isAllMessagesReceivedFromTop) {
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
                    // A request needs the chat and its chid, both dereferenced with !!.
                    val chid = chat!!.chid
                    chatViewModel.syncMessagesTranscript(
                        acknowledgementKey = chat?.convID,
                        prevPNUId = chat?.rchatid,
                        chatId = chid!!,
                        prevTime = lastMessage?.serverTime?.toString(),
                        syncType = SyncType.Top,
                    )
                    // isPaused records that older messages were asked for.
                    isPaused = true
                }
            }
            isAtBottom2 = getFirstVisiblePosition() == 0
        }
    }

    /**
     * Static entry points that other classes call with the fragment passed in.
     */
    companion object {
        // defaultsMask: bit 2 syncs the transcript when the message is not loaded, bit 4 drops the offset
        @JvmStatic
        fun scrollToMessage(
            fragment: ChatFragment,
            message: Message,
            offset: Int?,
            defaultsMask: Int
        ) {
            // onMessagesLoaded passes mask 4 with a null offset: no sync, no offset, so the jump
            // uses bottom mode.
            val syncTranscript = (defaultsMask and 2) != 0
            val position = if ((defaultsMask and 4) != 0) null else offset
            val layoutManager = fragment.layoutManager
            val firstVisible = (layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0)
            val lastVisible = (layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0)

            // Found by unique id when there is one, else by id; -1 means the message is not
            // loaded.
            val targetPosition = if (!message.uniqueID.isNullOrEmpty()) {
                fragment.chatViewModel.getMessagePositionUID(message.uniqueID)
            } else {
                fragment.chatViewModel.getMessagePositionById(message.id.orEmpty())
            }

            if (targetPosition != -1) {
                // A found pending target no longer needs to be kept.
                if (fragment.selectedMessage?.id == message.id) {
                    fragment.selectedMessage = null
                }
                // Already on screen: the row is only highlighted.
                if (targetPosition in firstVisible..lastVisible) {
                    highlightMessage(targetPosition, fragment)
                    return
                }

                // Otherwise the target is recorded for the scroll listener and ScrollToMessageJob
                // scrolls to it; a null offset is passed as jump-to-bottom.
                fragment.pendingRequestCode = targetPosition
                val recyclerView = fragment.chatViewHolder.chatRecyclerView
                val isJumpToBottom = position == null
                fragment.lifecycleScope.launch {
                    with(
                        ScrollToMessageJob(
                            recyclerView,
                            targetPosition,
                            isJumpToBottom,
                            ChatFragmentCallback(targetPosition, fragment),
                            position
                        )
                    ) { invoke() }
                }
            } else if (syncTranscript) {
                (fragment.cameraLauncher.value as ConstraintLayout).show()
                val clid = fragment.chat?.chid ?: return
                fragment.chatViewModel.syncMessagesTranscript(
                    fragment.chat?.convID,
                    fragment.chat?.rchatid,
                    clid,
                    null,
                    sinceUniqueId = message.uniqueID.toLongOrNull(),
                    messageSyncCallback = SyncedMessageScrollAction(fragment, message)
                )
            }
        }

        /**
         * Animates a row's highlight only when its holder is bound to that position at this
         * moment; an off-screen or rebound row is skipped.
         */
        @JvmStatic
        fun highlightMessage(i: Int, fragment: ChatFragment) {
            val recyclerView = fragment.chatViewHolder.chatRecyclerView
            val existingHolder = recyclerView.findViewHolderForAdapterPosition(i) as? MessagesBaseViewHolder ?: return

            if (existingHolder.bindingAdapterPosition != i) return

            val startColor = ContextColors.resolveColor(existingHolder.viewContext(), 2130970050)
            val endColor = ContextColors.resolveColor(existingHolder.viewContext(), 2130969723)
            val valueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)

            // The row itself carries the highlight: its background fades from the highlight color
            // back to the list's color, which is where it is left when the animation ends.
            // The color moves from the first resolved color to the second over 3000 ms, slowing
            // toward the end.
            valueAnimator.duration = 3000L
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.addUpdateListener(HighlightAnimationListener(i, existingHolder.itemView, existingHolder))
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
            // Mask 4 with time 0, as updateChatState passes, stamps the current time; mask 0 keeps
            // the given time and type, and a null type becomes Text.
            val messageTime = if ((defaultsMask and 4) != 0) Clock.now() else time
            val messageType = if ((defaultsMask and 8) != 0) Message.Type.Text else type
            // A null chat gives null.
            return chat?.let {
                Message.createMessage(it.convID, it.chid, it.visitorid, messageTime.toString(), messageType ?: Message.Type.Text, text, messageTime, LiveChatUtil.getVisitorName(), Message.Status.Sending)
            }
        }

        /**
         * Hides the input container and attachment panel, removes the watcher and editor action,
         * and hides the keyboard, when the chat is marked ended or hideAlways is set.
         */
        @JvmStatic
        fun hideChatInput(fragment: ChatFragment, hideAlways: Boolean) {
            if (fragment.isChatEnded || hideAlways) {
                with(fragment.chatViewHolder) {
                    messageInputContainer.setVisibility(8)
                    attachmentPanel.setVisibility(8)
                    messageEditText.removeTextChangedListener(fragment)
                    messageEditText.setOnEditorActionListener(null)
                    LiveChatUtil.hideKeyboard(messageEditText)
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
            // Mask 1 uploads from the file alone.
            val inputStream = if ((defaultsMask and 1) != 0) null else stream
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                uploadAttachmentJob(
                    file,
                    duration,
                    inputStream,
                    messageUniqueId,
                    fileSize,
                    mimeType,
                    fragment,
                    false
                )()
            }
        }

        /**
         * Fills the edit and reply bar's preview image.
         */
        @JvmStatic
        fun loadAttachmentPreview(message: Message?, chatViewHolder: ChatViewHolder) {
            // A local file is used only when it has content; File.length is 0 for a missing file.
            // After that comes the display card image.
            val image: Any? = message?.extras?.localFilePath?.let { File(it) }?.takeIf { it.length() > 0L }
                ?: message?.meta?.displayCard?.image

            if (image != null) {
                val view = chatViewHolder.editOrReplyAttachmentPreviewImageView
                Glide.with(view).load(image).listener(PreviewImageLoadListener(chatViewHolder)).into(view)
            } else {
                // A Base64 blur image is decoded straight into the view.
                val blurImage = message?.attachment?.blurImage
                if (!blurImage.isNullOrEmpty()) {
                    val bytes = Base64.decode(message?.attachment?.blurImage, 0)
                    val reference: Reference<Bitmap> = WeakReference(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                    chatViewHolder.editOrReplyAttachmentPreviewImageView.setImageBitmap(reference.get())
                    chatViewHolder.editOrReplyAttachmentPreviewImageView.show()
                } else {
                    chatViewHolder.editOrReplyAttachmentPreviewImageView.hide()
                }
            }
        }

        /**
         * Bit 2 of the mask turns validation off: 6 adds the text as typed, 4 validates it as a
         * card answer.
         */
        @JvmStatic
        fun submitInput(fragment: ChatFragment, s: String, defaultsMask: Int) =
            fragment.validateAndSubmit(s, (defaultsMask and 2) == 0, null)

        /**
         * Sends a chat's question as a proactive question request, with the time sendMessage
         * stored; a chat without a department sends nothing. While offline, the request waits in
         * ProactiveQuestionRequest.pending and onResume sends it once connected.
         */
        @JvmStatic
        fun sendProactiveQuestion(chat: SalesIQChat?) {
            if (chat?.deptid == null) return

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
                if (AppContext.isConnected()) {
                    it.start()
                } else {
                    ProactiveQuestionRequest.pending = it
                }
            }
        }

        /**
         * Applies a loaded newest-first list. The newest message becomes currentInputMessage and
         * sets the input's hint, length limit and keyboard type. Then the list is rendered, the
         * chat reloaded, a pending jump made, and the keyboard opened once if asked.
         */
        @JvmStatic
        fun onMessagesLoaded(fragment: ChatFragment, list: List<Message>) {
            val latestMessage = list.firstOrNull()
            fragment.currentInputMessage = latestMessage

            fragment.chatViewHolder.messageEditText?.let { view ->
                val hint = when {
                    // Form hints, in order: the visitor's own answer, a campaign card, the
                    // department field, else the card's placeholder or the default hint.
                    latestMessage?.meta?.isFormMessage == true -> {
                        when {
                            latestMessage.sender == LiveChatUtil.getAnnonID() -> {
                                fragment.getString(2131887136)
                            }
                            latestMessage.meta?.inputCard?.type == Message.Meta.InputCard.Type.Campaign -> {
                                fragment.getString(2131886395)
                            }
                            latestMessage.meta?.fieldName == "department" -> {
                                fragment.getString(2131886482)
                            }
                            else -> {
                                latestMessage.meta?.inputCard?.placeholder?.takeIf { !it.isNullOrEmpty() }
                                    ?: fragment.getString(2131886463)
                            }
                        }
                    }
                    else -> fragment.getString(2131886463)
                }
                view.setHint(hint)
            }

            fragment.currentInputMessage.let { message ->
                fragment.chatViewHolder.messageEditText?.let { view ->
                    val isForm = message?.meta?.isFormMessage == true
                    view.filters = if (isForm) {
                        // A maximumLength of 0, or none, means no limit.
                        val maxLength = message?.meta?.inputCard?.maximumLength?.takeIf { (it != 0) }
                            ?: Integer.MAX_VALUE
                        arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
                    } else {
                        arrayOf<InputFilter>(InputFilter.LengthFilter(Integer.MAX_VALUE))
                    }
                }
            }

            fragment.currentInputMessage.let { message ->
                fragment.chatViewHolder.messageEditText?.let { view ->
                    val isForm = message?.meta?.isFormMessage == true
                    // Phone and email fields get their own keyboards; everything else is
                    // multi-line with capitalized sentences.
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
                scrollToMessage(fragment, it, null, 4)
            }

            if (fragment.arguments?.getBoolean("should_open_keyboard") == true) {
                fragment.openKeyboard()
                // The flag is removed so the keyboard opens only on the first load.
                fragment.arguments?.remove("should_open_keyboard")
            }

            list.firstOrNull()
        }

        /**
         * Restarts chatStateHolder for the time left from endedOn and timeoutSeconds, ticking to
         * this fragment every second; with nothing left, its finish runs and it is cancelled.
         */
        @JvmStatic
        fun restartTimer(fragment: ChatFragment, endedOn: Long, timeoutSeconds: Int) {
            if (LiveChatUtil.getTimeRemaining(endedOn, timeoutSeconds) > 0) {
                fragment.chatStateHolder?.cancel()
                fragment.chatStateHolder = SendCodeTimer(
                    LiveChatUtil.getTimeRemaining(endedOn, timeoutSeconds) * 1000, 1000L
                ).apply {
                    target = arrayListOf<CountdownListener>(fragment)
                }
                fragment.chatStateHolder?.start()
            } else {
                fragment.chatStateHolder?.onFinish()
                fragment.chatStateHolder?.cancel()
            }
        }

        /**
         * Sets up the handlers and the background overlay, then acts on the loaded chat: joins an
         * open one, answers a proactive one, sends a waiting question, or reopens an ended chat
         * when asked. With no chat it starts the new-chat flow from the question argument, and it
         * ends by recording the current chat.
         */
        @JvmStatic
        suspend fun updateChatState(fragment: ChatFragment) {
            with(fragment) {
                // The handlers are built before anything can post to them.
                clickHandler = ChatHandler {
                    messagesAdapter?.notifyDataSetChanged()
                    // What the input's watcher posts: the visitor's typing goes to the operator.
                    chatViewModel.sendTypingStatus(canSendTypingStatus() && !isInputEmpty())
                }
                // The record button's press posts its first tick here; see onRecordingTick.
                handler2 = ChatHandler { onRecordingTick() }
                handler = ChatHandler { alertDialog?.dismiss() }
                if (chatViewHolder.backgroundView != null) {
                    // The overlay over the chat background is hidden in dark mode.
                    if (ZohoSalesIQ.isDarkMode()) {
                        chatViewHolder.backgroundOverlayView.visibility = View.GONE
                    } else {
                        chatViewHolder.backgroundOverlayView.visibility = View.VISIBLE
                    }
                }
                val currentChat = chat
                if (currentChat != null) {
                    run loadChat@{
                        // Statuses other than 1, 5 and 6: a status-7 chat opened to join is
                        // answered through the consent path, a status-2 chat connects the socket
                        // and joins, and a status-4 chat drops expired feedback cards.
                        if (currentChat.status != 1 && chat?.status != 5 && chat?.status != 6) {
                            if (chat?.status == 7 &&
                                arguments?.getBoolean("join_proactive_chat", false) == true
                            ) {
                                sendWithGdprConsent(chat, LiveChatUtil.getChatConsentConfig())
                                return@loadChat
                            }
                            if (chat?.status == 2) {
                                if (!PexSession.isConnected()) {
                                    SocketClient.connect()
                                }
                                if (chat?.chid != null && chat?.visitorid != null) {
                                    chatViewModel.join(chat?.chid!!, chat?.visitorid!!)
                                }
                                return@loadChat
                            }
                            if (chat?.status == 4) {
                                chat?.chid?.let { chatViewModel.deleteFeedbackCardsIfExpired(it) }
                            }
                            return@loadChat
                        }

                        // A waiting chat with no visitor whose newest message is a form message
                        // has its draft loaded.
                        if (chat != null && chat?.visitorid == null) {
                            val messages = chatViewModel.messagesStateFlow.value
                            if (messages?.firstOrNull()?.meta?.isFormMessage == true) {
                                chatViewModel.loadDraftIntoConversationAsync()
                            }
                        }
                        val message = chatViewModel.getQuestion(chat!!.chid)

                        // A stored question not yet sent (no visitor id, not failed) outside a
                        // form: an offline department with a waiting time starts the countdown. A
                        // real, untriggered chid sends it as a proactive question when the chid
                        // differs from the convID and no session id exists, else directly;
                        // temp_chid or a triggered chat sends once it has a department.
                        if (chat?.visitorid == null && message != null && message.status != Message.Status.Failure) {
                            if (!LiveChatUtil.isFormContextStarted()) {
                                val department = DepartmentUtil.getDepartment(chat?.deptid)
                                if (department?.isOnline == false && LiveChatUtil.getChatWaitingTime() > 0L) {
                                    startWaitingTimer(chat!!.chid)
                                } else if (chat?.chid != null &&
                                    !"temp_chid".equals(chat?.chid, ignoreCase = true) &&
                                    chat?.isTriggeredChat == false
                                ) {
                                    if (chat?.chid != chat?.convID && PexSession.sid == null) {
                                        sendProactiveQuestion(chat)
                                    } else {
                                        sendMessageAfterLoad(chat, message, false)
                                    }
                                } else if ("temp_chid".equals(chat?.chid, ignoreCase = true) ||
                                    chat?.isTriggeredChat == true
                                ) {
                                    if (chat?.deptid != null) {
                                        ChatSyncManager.syncConversation(chat)
                                        sendMessageAfterLoad(chat, message, false)
                                    }
                                }
                            }
                        } else if (arguments?.getString("question") == null) {
                            if (chat != null && chat?.visitorid == null) {
                                setupQuestionInput()
                            }
                        } else if (PexSession.isConnected() || ConnectionWaiter.awaitConnection()) {
                            if (chat?.chid != null) {
                                val questionMessage = createMessage(
                                    this,
                                    chat,
                                    requireArguments().getString("question"),
                                    0L,
                                    Message.Type.Question,
                                    4
                                )
                                sendMessageAfterLoad(chat, questionMessage, true)
                            }
                        } else {
                            onConnectionFailed()
                        }
                    }

                    // A closed or missed chat is reopened with the question passed in the arguments
                    if ((chat?.status == 4 || chat?.status == 3) &&
                        arguments?.getBoolean("should_reopen_chat", false) == true
                    ) {
                        // The opening flag holds refreshInputControls and refreshChatState until
                        // the reopen finishes or fails.
                        chatViewModel.isChatOpeningApiInProgress = true
                        setupQuestionInput()
                        chat?.setAttenderName("")
                        chat?.setAttenderEmail("")
                        chat?.setAttenderid("")
                        chat?.setAttenderImgkey("")
                        val reopenMessage = createMessage(
                            this,
                            chat,
                            arguments?.getString("question"),
                            Clock.now(),
                            Message.Type.ReopenQuestion,
                            0
                        )
                        if (reopenMessage?.content != null) {
                            showChatInput()
                        }
                        // No connection even after waiting clears the flag and reports the
                        // failure.
                        if (!PexSession.isConnected() && !ConnectionWaiter.awaitConnection()) {
                            chatViewModel.isChatOpeningApiInProgress = false
                            onConnectionFailed()
                        } else if (reopenMessage?.content != null) {
                            withContext(Dispatchers.IO) {
                                // The chat's pkid becomes current off the main thread before the
                                // message is added, and the list jumps to the newest row.
                                chat?.let { LiveChatUtil.setCurrentChatPKID(it.pkid) }
                            }
                            chatViewModel.addMessageAsync(reopenMessage, getFirstVisiblePosition() == 0) {
                                chatViewHolder.chatRecyclerView.scrollToPosition(0)
                            }
                        }
                    }
                } else {
                    // No chat: the new-chat flow from the question argument. Consent goes through
                    // its dialog; otherwise a form still asking goes through sendMessage, else
                    // sendQuestion.
                    chatViewHolder.chatInfoView.visibility = View.GONE
                    val question = setupQuestionInput()
                    initViews()
                    if (question != null && arguments?.getString("question", null) != null) {
                        if (PexSession.isConnected() || ConnectionWaiter.awaitConnection()) {
                            if (LiveChatUtil.requireChatGDPRConsent()) {
                                // With GDPR consent required, sendQuestion runs only from the
                                // dialog's callback.
                                showChatConsentDialog(question) { _, _ -> sendQuestion(question) }
                            } else if (LiveChatUtil.isChatEnabled()) {
                                if (!chatViewModel.isAllFormMessagesReceived(chat?.deptid)) {
                                    sendMessage(question)
                                } else {
                                    sendQuestion(question)
                                }
                            } else {
                                sendQuestion(question)
                            }
                        } else {
                            onConnectionFailed()
                        }
                    }
                }

                // The current chat id ends as the chat's chid, or temp_chid without a chat.
                val latestChat = chat
                if (latestChat != null) {
                    LiveChatUtil.setCurrentChatPKID(latestChat.pkid)
                    LiveChatUtil.setCurrentChatID(chat?.chid)
                } else {
                    LiveChatUtil.setCurrentChatID("temp_chid")
                }
            }
        }

        /**
         * Builds the reversed list (position 0 newest, stacked from the end), its adapter and
         * listeners, then loads the chat off the main thread when the field is still null.
         */
        @JvmStatic
        suspend fun setupMessagesList(fragment: ChatFragment, conversationId: String?, chatId: String?) {
            with(fragment) {
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true).apply {
                    stackFromEnd = true
                }
                messagesAdapter = MessagesAdapter(emptyList(), chat, this) {
                    chatViewHolder.chatRecyclerView.scrollToPosition(0)
                }
                // Height before the latest layout pass, used to keep the list anchored when it shrinks
                var previousHeight = chatViewHolder.chatRecyclerView.measuredHeight
                chatViewHolder.chatRecyclerView.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                    val height = view.measuredHeight
                    // The keyboard shrinking the list from 1200 to 900 px scrolls it by 300 px, so
                    // the bottom stays in place.
                    if (height < previousHeight) {
                        chatViewHolder.chatRecyclerView.scrollBy(0, previousHeight - height)
                    }
                    previousHeight = height
                }
                // The first jump to the newest row waits for the first layout.
                chatViewHolder.chatRecyclerView.post { chatViewHolder.chatRecyclerView.scrollToPosition(0) }
                messagesAdapter?.itemActionListener = this
                chatViewHolder.chatRecyclerView.layoutManager = layoutManager
                chatViewHolder.chatRecyclerView.adapter = messagesAdapter
                chatViewHolder.chatRecyclerView.addOnScrollListener(scrollListener)
                withContext(Dispatchers.IO) {
                    // The stored chat is found by its id, else by its conversation id.
                    chat = chat ?: LiveChatUtil.getChat(chatId) ?: conversationId?.let { LiveChatUtil.getChatFromConvID(it) }
                }
                messagesAdapter?.chat = chat
                chat?.let {
                    chatViewModel.setAndRefreshCurrentConversationData(it.convID, it.chid)
                }
                chatViewHolder.scrollDownButton.setOnClickListener {
                    chatViewHolder.chatRecyclerView.smoothScrollToPosition(0)
                }
            }
        }

        /**
         * Opens or refreshes the edit and reply bar for a chosen message action. Edit puts the
         * message text in the field, and reply shows the sender and a type icon. A collapsed bar
         * animates open, while an open one only reloads the attachment preview.
         */
        fun showMessageActionState(
            fragment: ChatFragment,
            actionState: MessageActionFactory
        ) {
            val a1 = fragment.chatViewHolder
            val state = fragment.chatViewModel.currentEditMessage.value
            // The typed text is saved only at the first action, so cancelling can put it back.
            if (state == null) {
                fragment.chatViewModel.originalMessageContent.value =
                    fragment.chatViewHolder.messageEditText.text.toString()
            }
            val message = actionState.message
            if (!fragment.hasClickListener) {
                // ClickHandler(6) on the cancel button, installed once.
                a1.cancelButton.setOnClickListener(ClickHandler(6, a1, fragment))
                fragment.hasClickListener = true
            }
            val message2 = actionState.action
            if (message != null) {
                if (fragment.activity != null) {
                    val view = a1.previewView
                    val view2 = a1.titleView
                    val view3 = a1.iconView
                    // Edit: the reply is cleared, the message becomes the edited one, and its
                    // content fills the field with the cursor at the end.
                    if (message2 == MessageAction.Edit) {
                        view3.hide()
                        a1.replyIconView.hide()
                        fragment.chatViewModel.replyMessageUId.value = null
                        fragment.chatViewModel.currentEditMessage.value = message
                        view2.text = fragment.getString(2131886749)
                        view.text =
                            message.toSpannableContent(view.textSize)
                        val content = message.content
                        val e1 = a1.messageEditText
                        e1.setText(content)
                        e1.setSelection(e1.length())
                    } else if (message2 == MessageAction.Reply) {
                        fragment.chatViewModel.currentEditMessage.value = null
                        fragment.chatViewModel.replyMessageUId.value = message.uniqueID
                        val sender: CharSequence =
                            if (LiveChatUtil.showVisitorName() || message.sender.let {
                                    it != null && !it.startsWith("$")
                                }
                            ) {
                                val b2 = EmojiSpanner.getInstance()
                                val displayName = message.displayName
                                val f1 = view2.textSize - AppContext.dpToPx(4.0f)
                                if (displayName != null) {
                                    SpannableStringBuilder(displayName).also { b2.span(it, f1) }
                                } else {
                                    SpannableStringBuilder()
                                }
                            } else {
                                fragment.requireActivity().getString(
                                    2131886537
                                )
                            }
                        view2.text = sender
                        view.text =
                            message.toSpannableContent(view.textSize)
                        val messageType = message.messageType
                        // One tinted icon per attachment type, with voice notes and other audio
                        // getting different icons; other types have none and the icon hides.
                        val num = if (messageType == Message.Type.Image) {
                            2131231517
                        } else if (messageType == Message.Type.Video) {
                            2131231407
                        } else if (messageType == Message.Type.Article) {
                            2131231146
                        } else if (messageType == Message.Type.File) {
                            2131231161
                        } else if (messageType == Message.Type.Audio) {
                            val attachment = message.attachment
                            if (attachment?.attachmentType == Message.Attachment.AttachmentType.VoiceNote) 2131231114 else 2131231402
                        } else {
                            null
                        }
                        if (num == null) {
                            view3.hide()
                        } else {
                            val context = fragment.context
                            view3.setImageDrawable(
                                if (context != null) LiveChatUtil.changeDrawableColor(
                                    context,
                                    num,
                                    ContextColors.resolveColor(
                                        fragment.context,
                                        2130970079
                                    )
                                ) else null
                            )
                            view3.visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                // A null message shows the empty view.
                a1.emptyView.visibility = View.VISIBLE
            }
            val f1 = AppContext.dpToPx(1.0f)
            val view4 = a1.chatLayout as ConstraintLayout
            view4.elevation = f1.toFloat()
            val layoutParams = fragment.chatViewHolder.chatLayout.layoutParams
            // A collapsed bar (0 percent) is measured at its natural height for the parent's
            // width, set to 0 and animated from 1 dp to that height over 120 ms; an open bar only
            // reloads the preview.
            if ((layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight == 0.0f) {
                fragment.chatViewHolder.attachmentPanel.hide()
                // Measure the full height of the layout, then animate it open from a collapsed state
                val parent = view4.parent as ViewGroup
                view4.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        parent.width,
                        1073741824
                    ), View.MeasureSpec.makeMeasureSpec(0, 0)
                )
                val layoutParams2 = view4.layoutParams
                layoutParams2.height = 0
                view4.layoutParams = layoutParams2
                val measuredHeight = view4.measuredHeight
                val parent2 = view4.parent as ViewGroup
                view4.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        parent2.width,
                        1073741824
                    ), View.MeasureSpec.makeMeasureSpec(0, 1073741824)
                )
                val layoutParams3 = view4.layoutParams
                layoutParams3.height = 0
                view4.layoutParams = layoutParams3
                if (message2 == MessageAction.Reply || message2 == MessageAction.Edit) {
                    fragment.scrollToLatestMessage()
                }
                val i = fragment.getFirstVisiblePosition()
                fragment.setupWindowInsets()
                val animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofInt(
                        "height", AppContext.dpToPx(
                            1.0f
                        ), measuredHeight
                    )
                )
                animator.duration = 120L
                animator.addUpdateListener(
                    ChatViewHeightAnimator(
                        view4,
                        i,
                        fragment,
                        measuredHeight,
                        a1
                    )
                )
                animator.addListener(
                    AnimationEndListener(
                        view4,
                        i,
                        fragment,
                        message,
                        a1
                    )
                )
                animator.start()
            } else {
                loadAttachmentPreview(message, a1)
            }
        }

        /**
         * An invalid-conversation code reported for the displayed chat deletes that conversation
         * locally; other codes and other chats are ignored.
         */
        fun onConversationStatusChanged(
            fragment: ChatFragment,
            chatId: String?,
            statusCode: Int
        ) {
            val chat = fragment.chat
            if (chat != null && chat.chid == chatId) {
                if (statusCode == ChatErrorCode.INVALID_CONVERSATION_ID.code) {
                    val applicationManager2: ApplicationManager? =
                        ZohoLiveChat.getApplicationManager()
                    ChatSyncManager.deleteConversation(
                        applicationManager2?.context?.contentResolver,
                        LiveChatUtil.getString(fragment.chat?.visitorid),
                        chatId,
                        true,
                        false
                    )
                }
            }
        }

        /**
         * Starts the conversation in the view model with the chat's department, status and
         * attender; without a department it only logs and shows the same toast string
         * showMultiChatError uses.
         */
        fun startConversation(chat: SalesIQChat, fragment: ChatFragment) {
            if (chat.deptid != null) {
                fragment.conversationId = chat.convID
                fragment.chatViewModel.startNewConversation(
                    chat.convID,
                    chat.deptid,
                    chat.status,
                    chat.attenderEmail,
                    chat.attenderid,
                    chat.isBotAttender
                )
            } else {
                LiveChatUtil.log("Department Id is Null")
                val string = fragment.getString(2131886735)
                Toast.makeText(fragment.context, string, Toast.LENGTH_LONG).show()
            }
        }
    }
}
