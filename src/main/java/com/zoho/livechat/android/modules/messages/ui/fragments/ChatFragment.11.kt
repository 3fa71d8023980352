package com.zoho.livechat.android.modules.messages.ui.fragments

import app.person.actions.DismissListener
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import delegates.LazyValue
import core.AppContext
import dialogs.DialogHelper
import dispatchers.MainDispatchers
import extensions.applyRoundedBackground
import extensions.isTrue
import extensions.orFalse
import extensions.updateMargins
import app.chat.ui3.ChatDialogClickListener
import app.chat.ui3.ChatFragmentInitJob
import app.chat.ui3.ChatResultHandler
import app.chat.ui3.ChatToolbarClickListener
import app.chat.ui3.CustomActionTrigger
import app.chat.ui3.DeleteRejectedConversationCoroutine
import app.chat.ui3.RecyclerLayoutListener
import keys.PreferenceKey
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listeners.CacheDirs
import listeners.ChatActionListener
import listeners.ChatEventListener
import listeners.CredentialAuthCallback
import listeners.PreferenceInitializers
import app.preferences.PreferenceAccessors
import app.receivers.SwitchingReceiver
import app.chat.session.ChatRepository
import settings.ChatSettingsHolder
import uiutils.AudioPlayer
import helpers.ContextColors
import uiutils.CustomTypefaceSpan
import unnamed.ToastHelper
import viewholders.ChatBinding
import viewholders.ChatStateHolder
import app.ui.ChatViewHolder
import viewholders.ConversationHolder

class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher, CredentialAuthCallback, ChatActionListener,
    View.OnTouchListener, CacheDirs, ChatEventListener, PreferenceInitializers
{
    var departmentName: String? = null
    var conversationId: String? = null
    lateinit var chatViewModel: ChatViewModel
    var chatTitle: String? = null
    var alertDialog: AlertDialog? = null
    // Cancelled in onDestroyView.
    var coroutineJob: Job? = null
    lateinit var chatViewHolder: ChatViewHolder
    // Tracks whether chatConsentListener is attached to rv_chat's view tree observer, so onDestroy
    // removes it only once.
    var isListenerRegistered = false
    var chat: SalesIQChat? = null
    var actionBar: ActionBar? = null
    var chatStateHolder: ChatStateHolder? = null
    var conversationListener: ConversationHolder? = null
    var chatBinding: ChatBinding? = null
    var imageView: ImageView? = null
    var isGdprChecked = false
    var currentPage: Int = 0
    var chatId: String? = null
    var departmentId: String? = null
    var draftText2 = ""
    val chatConsentListener: RecyclerLayoutListener
    val chatReceiver: SwitchingReceiver
    val lazyValue: LazyValue

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is rebuilt from scratch on every invalidation, so items never stack up across
        // calls.
        menu.clear()
        try {
            val custom = CustomTypefaceSpan(AppContext.getInstance().regularTypeface)
            val stringBuilder: SpannableString
            // "End chat" is offered only for chats that are neither closed nor missed and have a visitor
            if ((PreferenceAccessors.getStore().getPreference(PreferenceKey.ChatComponentEndChat).getValue() as Boolean?).orFalse()
                && chat?.status != 7 && chat?.status != 6 && chat?.status != 4 && chat?.status != 3
                && chat?.visitorid != null
            ) {
                // The order of checks decides which preference wins. A queued chat uses the
                // in-queue setting even when a bot is attending, and the bot setting applies only
                // outside the queue.
                val canEndChat = if (chat?.canShowQueue() == true) {
                    (PreferenceAccessors.getStore().getPreference(PreferenceKey.ChatComponentEndChatWhenInQueue)
                        .getValue() as Boolean?).orFalse()
                } else if (chat?.isBotAttender == true) {
                    (PreferenceAccessors.getStore().getPreference(PreferenceKey.ChatComponentEndChatWithBot)
                        .getValue() as Boolean?).orFalse()
                } else {
                    // Status 1 allows ending the chat even when the end-with-agent preference is
                    // off.
                    chat?.status == 1 || (PreferenceAccessors.getStore()
                        .getPreference(PreferenceKey.ChatComponentEndChatWithAgent).getValue() as Boolean?).orFalse()
                }
                if (canEndChat) {
                    stringBuilder = SpannableString(context?.getString(2131886704))
                    stringBuilder.setSpan(custom, 0, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Item id 2 is the end-chat entry handled in onOptionsItemSelected. The span
                    // covers the whole title so it gets the regular typeface.
                    menu.add(Menu.NONE, 2, Menu.NONE, stringBuilder)
                }
            } else if (chat != null && (chat?.status == 4 || chat?.status == 3)) {
                if (!TextUtils.isEmpty(chat?.visitorid) && LiveChatUtil.isEmailTranscriptOptionEnabled()
                    && LiveChatUtil.showEmailTranscript()
                    && PreferenceAccessors.getString(PreferenceKey.VisitorEmail, null).isTrue()
                ) {
                    stringBuilder = SpannableString(context?.getString(2131886487))
                    stringBuilder.setSpan(custom, 0, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Item id 1 is the transcript entry handled in onOptionsItemSelected.
                    menu.add(Menu.NONE, 1, Menu.NONE, stringBuilder)
                }
            }

            // The fragment may already be detached, and the colour lookup needs a context.
            if (context != null) {
                actionBar?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextColors.getColorFromAttr(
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

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The ViewModel is scoped to the activity, so it is shared with other fragments there and
        // survives recreation of this fragment.
        chatViewModel =
            ViewModelProvider(requireActivity())[ChatViewModel::class.java]
        // This receiver is registered once per created view and unregistered in onDestroyView. The
        // two calls must stay paired.
        if (activity != null) {
            LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(
                    chatReceiver,
                    IntentFilter("receivelivechat")
                )
        }
        val view =
            inflater.inflate(2131493085, container, false)
        val holder = ChatViewHolder()
        holder.main_chat_container = view.findViewById<ConstraintLayout>(2131296467)
        holder.view_attachment_click = view.findViewById<LinearLayout>(2131297424)
        holder.main_layout_attachment_options = view.findViewById<LinearLayout>(2131297882)
        holder.txt_schedule_chat = view.findViewById<TextView>(2131297883).also {
            it.typeface = AppContext.getInstance().regularTypeface
        }
        val messageInput = view.findViewById<EditText>(2131297767)
        holder.edittext_message = messageInput
        messageInput.typeface = AppContext.getInstance().regularTypeface
        holder.imgbtn_send_msg_3 = view.findViewById<RelativeLayout>(2131297347)
        holder.imageview_ic_mic = view.findViewById<ImageView>(2131297346)
        holder.rv_chat = view.findViewById<RecyclerView>(2131297579).also {
            // With no item animator, item updates are applied without change animations.
            it.itemAnimator = null
        }
        holder.imgbtn_send = view.findViewById<RelativeLayout>(2131297831)
        holder.imageview_ic_send = view.findViewById<ImageView>(2131297830)
        val progressBar = view.findViewById<ProgressBar>(2131297759)
        holder.progressbar_chat = progressBar
        // SRC_ATOP tints only the drawable's opaque pixels, keeping its shape.
        progressBar.indeterminateDrawable.setColorFilter(
            ContextColors.getAccentColor(progressBar.context),
            PorterDuff.Mode.SRC_ATOP
        )
        holder.txt_typing_status = view.findViewById<TextView>(2131297775).also {
            it.typeface = AppContext.getInstance().regularTypeface
        }
        holder.navigate = view.findViewById<RelativeLayout>(2131297879)
        holder.banner_chat_suspended = view.findViewById<LinearLayout>(2131297902)
        holder.txt_chat_suspended = view.findViewById<TextView>(2131297901).also {
            it.typeface = AppContext.getInstance().regularTypeface
        }
        holder.chat_closed = view.findViewById<LinearLayout>(2131297903)
        holder.txt_chat_closed = view.findViewById<TextView>(2131297905).also {
            it.typeface = AppContext.getInstance().mediumTypeface
        }
        holder.typing_view = view.findViewById<LinearLayout>(2131297772)
        holder.txt_typing = view.findViewById<TextView>(2131297774)
        holder.applyDefaults()
        holder.frame_container = view.findViewById<FrameLayout>(2131297405).also {
            it.visibility = View.GONE
        }
        val replyDivider = view.findViewById<View>(2131297810)
        replyDivider.background.setColorFilter(
            ContextColors.getColorFromAttr(replyDivider.context, 2130969912),
            PorterDuff.Mode.SRC_ATOP
        )
        val replyTitle = view.findViewById<TextView>(2131297811)
        holder.reply_id = replyTitle
        replyTitle.typeface = AppContext.getInstance().regularTypeface
        replyTitle.setTextColor(ContextColors.getColorFromAttr(replyTitle.context, 2130969913))
        val replyText = view.findViewById<TextView>(2131297808)
        replyText.setTextColor(ContextColors.getColorFromAttr(replyText.context, 2130969916))
        replyText.typeface = AppContext.getInstance().regularTypeface
        val closeReply = view.findViewById<ImageView>(2131297807)
        closeReply.setColorFilter(
            ContextColors.getColorFromAttr(closeReply.context, 2130969915),
            PorterDuff.Mode.SRC_ATOP
        )
        val replyView = view.findViewById<RelativeLayout>(2131297806)
        replyView.background.setColorFilter(
            ContextColors.getColorFromAttr(replyView.context, 2130969914),
            PorterDuff.Mode.SRC_ATOP
        )
        holder.reply_image = view.findViewById<ImageView>(2131297805)
        holder.layout__processing = view.findViewById<LinearLayout>(2131297837)
        val triggerLayout = view.findViewById<RelativeLayout>(2131297804)
        holder.layout__trigger = triggerLayout
        // Alpha 64 out of 255 is about 25% accent. MULTIPLY blends it with the background instead
        // of replacing it.
        triggerLayout.background.setColorFilter(
            ContextColors.withAlpha(
                ContextColors.getColorFromAttr(triggerLayout.context, androidx.appcompat.R.attr.colorAccent),
                64
            ),
            PorterDuff.Mode.MULTIPLY
        )
        val waitingText = view.findViewById<TextView>(2131297813)
        holder.txt_waiting = waitingText
        holder.group_waiting = view.findViewById<Group>(2131297814)
        waitingText.background = ContextColors.createRoundedDrawable(
            ContextColors.getColorFromAttr(waitingText.context, 2130969917),
            AppContext.dpToPx(4f), 0, 0
        )
        waitingText.typeface = AppContext.getInstance().mediumTypeface
        holder.action_layout = view.findViewById<LinearLayout>(2131297352)
        holder.input_layout = view.findViewById<LinearLayout>(2131297351)
        holder.visitor_name_container = view.findViewById<ConstraintLayout>(2131297786)
        val visitorName = view.findViewById<TextView>(2131297792)
        holder.tv_visitor_name = visitorName
        visitorName.setTextColor(ContextColors.getColorFromAttr(visitorName.context, 2130969908))
        visitorName.typeface = AppContext.getInstance().mediumTypeface
        val visitorNameData = view.findViewById<TextView>(2131297791)
        holder.tv_visitor_name_data = visitorNameData
        // When secondary text is hidden, its colour and typeface are skipped, since the view is
        // gone.
        if (ChatSettingsHolder.hideSecondaryText) {
            visitorNameData.visibility = View.GONE
        } else {
            visitorNameData.setTextColor(ContextColors.getColorFromAttr(visitorNameData.context, 2130969907))
            visitorNameData.typeface = AppContext.getInstance().regularTypeface
        }
        val hintContainer = view.findViewById<ConstraintLayout>(2131297789)
        holder.hint_container = hintContainer
        hintContainer.background.setColorFilter(
            ContextColors.getColorFromAttr(hintContainer.context, 2130969904),
            PorterDuff.Mode.SRC_ATOP
        )
        val hintText = view.findViewById<TextView>(2131297787)
        holder.tv_hint = hintText
        hintText.setTextColor(ContextColors.getColorFromAttr(hintText.context, 2130969906))
        hintText.setTypeface(AppContext.getInstance().regularTypeface, Typeface.BOLD)
        val bannerMessage = view.findViewById<TextView>(2131297790)
        bannerMessage.setTextColor(ContextColors.getColorFromAttr(bannerMessage.context, 2130969905))
        bannerMessage.typeface = AppContext.getInstance().regularTypeface
        holder.underline_view = view.findViewById<View>(2131297425)
        holder.chat_list_container = view.findViewById<ConstraintLayout>(2131297580)
        val roundedContainer = view.findViewById<ConstraintLayout>(2131296806)
        holder.rounded_container = roundedContainer
        // Only the top corners are rounded
        roundedContainer.applyRoundedBackground(
            floatArrayOf(
                AppContext.dpToPx(12f).toFloat(),
                AppContext.dpToPx(12f).toFloat(),
                AppContext.dpToPx(12f).toFloat(),
                AppContext.dpToPx(12f).toFloat(),
                0f, 0f, 0f, 0f
            ),
            null,
            ContextColors.getColorFromAttr(roundedContainer.context, 2130969961)
        )
        holder.txt_list_info = view.findViewById<TextView>(2131297581)
        holder.txt_title = view.findViewById<MobilistenTextView>(2131296657)
        holder.txt_subtitle = view.findViewById<MobilistenTextView>(2131296656)
        holder.img_icon = view.findViewById<ImageView>(2131296653)
        val actionIcon = view.findViewById<ImageView>(2131296655)
        holder.img_action = actionIcon
        actionIcon.updateMargins(null, AppContext.dpToPx(8f))
        holder.img_secondary = view.findViewById<ImageView>(2131296654)
        holder.fab_button = view.findViewById<FloatingActionButton>(2131296687)
        val navigationIcon = view.findViewById<AppCompatImageView>(2131296773)
        // The icon is shifted 24dp toward the start edge. In RTL the start edge is on the right,
        // hence the positive translation.
        val offset = AppContext.dpToPx(24f).toFloat()
        if (ToastHelper.isRtl()) {
            navigationIcon.translationX = offset
        } else {
            navigationIcon.translationX = -offset
        }
        chatViewHolder = holder

        messageInput.onFocusChangeListener = com.google.android.material.datepicker.c_2(1, this)
        chatViewHolder.edittext_message?.setOnClickListener(
            ChatToolbarClickListener(
                2,
                this
            )
        )

        if (arguments != null) {
            chatId = arguments?.getString("chid", null)
            // When there is no "convID" argument, the acknowledgement key serves as the
            // conversation id.
            conversationId = arguments?.getString("convID", null)
                ?: arguments?.getString("acknowledgement_key", null)
            departmentId = arguments?.getString("department_id", null)
            departmentName = arguments?.getString("department_name", null)
            arguments?.getInt("unreadCount", 0)
            if (conversationId.isTrue()) {
                if (arguments?.getBoolean("is_triggered_chat") == true) {
                    val convId = conversationId
                    // The chat id falls back to the conversation id, and then to the fixed
                    // "trigger_temp_chid" placeholder.
                    chatViewModel.setAndRefreshCurrentConversationData(
                        convId,
                        chatId ?: convId ?: "trigger_temp_chid"
                    )
                }
                // The trigger API is started only when a conversation id was passed.
                if (arguments?.getBoolean("initiate_trigger_api", false) == true) {
                    lifecycleScope.launch(block = CustomActionTrigger(this@ChatFragment, null))
                }
            }
            // The init job runs whenever arguments exist, even without a conversation id.
            // lifecycleScope cancels it when the fragment is destroyed.
            lifecycleScope.launch(block = ChatFragmentInitJob(this@ChatFragment, null))
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The global layout listener is removed only if it was attached. Resetting the flag keeps
        // a later call from removing it twice.
        if (isListenerRegistered) {
            chatViewHolder.rv_chat.viewTreeObserver.removeOnGlobalLayoutListener(chatConsentListener)
            isListenerRegistered = false
        }
        // The same preference is also cleared in onPause.
        AppContext.updatePreference("temp_chid", false)
        // MainDispatchers.scope is used rather than lifecycleScope because the fragment's own
        // scope is cancelled as it is destroyed, which would cut this cleanup short.
        MainDispatchers.scope.launch(block = DeleteRejectedConversationCoroutine(this@ChatFragment, null))
        AudioPlayer.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Work tied to the view is cancelled here, since the view is gone while the fragment may
        // live on.
        coroutineJob?.cancel(null)
        if (activity != null) {
            LocalBroadcastManager.getInstance(
                requireActivity()
            ).unregisterReceiver(chatReceiver)
        }
    }

    // Closing the attachment options only hides them. Nothing is reset.
    override fun onFinish() {
        chatViewHolder.main_layout_attachment_options.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Home is routed through the activity's back handling rather than finishing it directly.
        if (id == android.R.id.home) {
            if (activity != null) {
                activity?.onBackPressed()
            }
            return true
        } else if (id == 2131297330) {
            return true
        } else if (id == 2) {
            if (chat == null) {
                // If the chat was never loaded, it is resolved from the arguments. "convID" takes
                // precedence over "chid".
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
            // The item counts as handled even when no chat could be found and no dialog appears.
            if (chat != null) {
                val staticMessage = getString(2131886489)
                val termColor = ForegroundColorSpan(
                    ContextColors.getColorFromAttr(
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
                alertDialog = DialogHelper.showAlertDialog(
                    context, null,
                    builder, getString(2131886704),
                    ChatDialogClickListener(3, this),
                    ContextColors.getColorFromAttr(context, 2130969921),
                    getString(2131886553)
                )
            }
            return true
        } else if (id == 1) {
            val visitorEmail = PreferenceAccessors.getString(PreferenceKey.VisitorEmail, null)
            // An empty string stands in when no visitor email is stored, so the format argument is
            // never null.
            var msg = getString(2131886452, if (visitorEmail != null) visitorEmail else "")
            val positiveBtnText = getString(2131886454)
            val negativeBtnText = getString(2131886727)
            DialogHelper.showAlertDialog(
                context, null, msg, positiveBtnText, ChatDialogClickListener(0, this), null,
                negativeBtnText, DismissListener(5)
            )
            return true
        } else if (id == 3) {
            // Consent is asked only for chats with a visitor id. The dialog is kept in
            // alertDialog.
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

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden and focus cleared so the input does not keep focus while paused.
        LiveChatUtil.hideKeyboard(chatViewHolder.edittext_message)
        chatViewHolder.edittext_message.clearFocus()
        AppContext.updatePreference("temp_chid", false)
        // Only a chat with status 2 is recorded as the app's current chat when paused.
        if (chat != null && chat?.status == 2) {
            AppContext.getInstance().currentChatId = chat?.chid
        }
        // Every pause cancels these holders and saves the draft, whether or not the fragment is
        // going away.
        chatBinding?.cancel()
        chatStateHolder?.cancel()
        conversationListener?.cancel()
        saveDraftMessage()
        // Only a pause that keeps the fragment alive (not removing, added, activity not finishing)
        // takes the early return. Removal or a finishing activity falls through to the full
        // AudioPlayer.release().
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
                // Returning here skips the full release, which is left to removal, a finishing
                // activity, or onDestroy.
                return
            }
        }
        AudioPlayer.release()
    }

    override fun onResume() {
        super.onResume()
        // The recording view is reset on each resume, so a recording state never survives a pause.
        resetRecordingView()
    }

}
