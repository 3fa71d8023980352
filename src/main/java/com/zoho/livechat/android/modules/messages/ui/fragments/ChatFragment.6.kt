package com.zoho.livechat.android.modules.messages.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import availability.CallStatus
import app.chat.ui3.ChatEditorActionListener
import chatdata.ChatConfig
import chatdata.DepartmentResolver
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import extensions.formatName
import extensions.isValidId
import extensions.show
import formatting.EmojiSpanner
import holders.ChatBinding
import app.ui.ChatViewHolder
import jobs.CoroutineJob
import listeners.CacheDirs
import listeners.ChatInputCallback
import listeners.CredentialAuthCallback
import listeners.MessageActionListener
import listeners.PreferenceInitializers
import core.AppContext
import app.startup2.ChatRepository
import settings.ChatSettingsHolder
import statuses.StatusKey
import app.livechat.triggers.TriggerManager
import delegates.LazyValue

class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher, CredentialAuthCallback,
    ChatInputCallback, View.OnTouchListener, CacheDirs, MessageActionListener,
    PreferenceInitializers {

    lateinit var chatViewHolder: ChatViewHolder
    var chatBinding: ChatBinding? = null

    lateinit var scrollHelper: LazyValue

    var isWaitingForResponse: Boolean = false

    var chat: SalesIQChat? = null

    var draftText: String? = null

    var conversationId: String? = null

    var alertDialog: AlertDialog? = null
    var actionBar: ActionBar? = null

    var departmentId: String? = null
    var canVibrate: Boolean = false
    var isChatEnded: Boolean = false

    var currentInputMessage: Message? = null
    var coroutineJob: CoroutineJob? = null

    fun updateOfflineMessageView() {
        var shouldShow = false
        // Statuses 2 and 7 never show the offline banner.
        if (LiveChatUtil.isChatEnabled() && chat?.status != 2 && chat?.status != 7) {
            if (ChatConfig.isWaitingChatEnabled && LiveChatUtil.getChatWaitingTime() != -1L) {
                val callStatus =
                    ChatRepository.getCallStatus(
                        chat?.convID ?: conversationId,
                        chat?.deptid ?: departmentId,
                        chat?.isTriggeredChat == true
                    )
                // When the call status is not Offline, the banner shows only if the department
                // resolves and reports offline. An unknown department leaves it hidden.
                shouldShow = if (callStatus != CallStatus.Offline) {
                    val dept = DepartmentResolver.getDepartment(chat?.deptid)
                    dept?.isOnline == false
                } else {
                    true
                }
            }
        }

        if (shouldShow && chat?.canShowQueueLayout() != true) {
            // Guards against repeated calls: the new-chat flag update and the expand animation run
            // only once until the flag is reset elsewhere.
            if (!isWaitingForResponse) {
                isWaitingForResponse = true
                updateNewChatFlag()
                chatViewHolder.offlineMessageView.show()
                val offlineMessageView = chatViewHolder.offlineMessageView
                val onExpanded = { updateMessages() }
                // Expands the view from its current height to its full measured height
                if (offlineMessageView.parent != null) {
                    val heights = IntArray(2)
                    heights[0] = offlineMessageView.measuredHeight
                    // Measures at the parent's exact width with unbounded height to get the height
                    // the view needs when fully shown.
                    offlineMessageView.measure(
                        View.MeasureSpec.makeMeasureSpec((offlineMessageView.parent as ViewGroup).width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    heights[1] = offlineMessageView.measuredHeight
                    // Measures again at an exact height of 0 after the full height has been read,
                    // so the measured size matches the starting point of the animation.
                    offlineMessageView.measure(
                        View.MeasureSpec.makeMeasureSpec((offlineMessageView.parent as ViewGroup).width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
                    )
                    // The property name "height" is only a key; the update listener reads the
                    // value back under the same name and writes it into the layout params, so both
                    // strings must match. With heights of 0 and 120, the view grows from 0 to 120
                    // pixels over 300 ms.
                    val animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("height", *heights))
                    animator.duration = 300L
                    animator.addUpdateListener { valueAnimator ->
                        offlineMessageView.layoutParams.height = valueAnimator.getAnimatedValue("height") as Int
                        offlineMessageView.requestLayout()
                    }
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            onExpanded()
                        }
                    })
                    animator.start()
                }
            }
        } else {
            val offlineMessageView = chatViewHolder.offlineMessageView
            val animation = AnimationUtils.loadAnimation(offlineMessageView.context, R.anim.siq_slide_out_bottom)
            // The hide animation plays only while the view is still present, so a view that is
            // already gone is not animated again.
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

    fun updateTitle() {
        // Title sources are checked in priority order, and each one returns early. A closed chat
        // (status 3 or 4) shows its question, prefixed with "#visitid | " when a visit id exists.
        if ((chatViewHolder.queueLayout.visibility == View.VISIBLE || !LiveChatUtil.isChatEnabled() || !LiveChatUtil.isReopenEnabled()) && (chat?.status == 3 || chat?.status == 4)) {
            val str =
                EmojiSpanner.getInstance()
                    .applyEmojis(LiveChatUtil.unescapeHtml(chat?.question), null, true)
            val title = if (!chat?.visitid.isNullOrEmpty()) {
                "#" + chat?.visitid + " | " + str
            } else {
                str.toString()
            }
            actionBar?.title = title
            return
        }

        if (LiveChatUtil.isFormContextStarted() && chat != null && (chat?.status == 5 || chat?.status == 1)) {
            // The proactive chid comparison ignores case. A missing stored value falls back to "",
            // so it matches no real chid.
            if (chat?.visitorid == null || chat?.isTriggeredChat == true || (chat?.chid.equals(
                    AppContext.getPreferences()?.getString("proactive_chid", ""),
                    true
                ) && LiveChatUtil.isProActiveFormContextStarted())
            ) {
                actionBar?.setTitle(R.string.livechat_display_name_default)
                return
            }
        }

        // The "temp_chid" placeholder and triggered chats are excluded from the waiting message
        // even when no attender is assigned.
        if ((chat?.status == 1 || chat?.status == 5) && chat?.attenderEmail.isNullOrEmpty() && chat?.chid != "temp_chid" && chat?.isTriggeredChat != true) {
            actionBar?.setTitle(getChatViewModel().getStatusMessage(chat?.chid, StatusKey.WaitingMessage))
            return
        }

        // The attender name is used only when no title is configured in the settings.
        if (ChatSettingsHolder.title.isNullOrEmpty() && !chat?.attenderName.isNullOrEmpty()) {
            actionBar?.title =
                EmojiSpanner.getInstance()
                    .applyEmojis(chat?.attenderName?.formatName(), null, true)
        } else {
            updateDefaultTitle()
        }
    }

    fun refreshChatState() {
        // The touch helper is attached only for status 2 with isBotAttender exactly false. A null
        // value falls through to the detaching branch.
        if (chat?.status == 2 && chat?.isBotAttender == true) {
            itemTouchHelper.attachToRecyclerView(null)
        } else if (chat?.status == 2 && chat?.isBotAttender == false) {
            itemTouchHelper.attachToRecyclerView(chatViewHolder.messagesRecyclerView)
        } else {
            itemTouchHelper.attachToRecyclerView(null)
        }

        // Statuses 3 and 4 return early, so updateInputViews is skipped for them.
        if (chat?.status == 4 || chat?.status == 3) {
            setFormVisibility(show = false)
            getChatViewModel().isMultipleChatRestrictedAsync { isRestricted ->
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
            isChatEnded = true
            chatViewHolder.queueLayout.visibility = View.GONE
            if (!canVibrate) {
                chatViewHolder.bottomLayout.visibility = View.VISIBLE
                chatViewHolder.attachmentPanel.visibility = View.GONE
                chatViewHolder.sendButton.visibility = View.VISIBLE
            }
            // While input is blocked, the text watcher and editor action are removed so that
            // typing or IME actions cannot send. The keyboard stays open only for an input card
            // that does not hide the custom message.
            if (isInputBlocked()) {
                currentInputMessage.let {
                    if (it == null || !it.isInputCard || it.meta?.hideCustomMessage == true) {
                        LiveChatUtil.hideKeyboard(chatViewHolder.msgEditText)
                    }
                }

                currentInputMessage?.run {
                    if (meta?.hideCustomMessage == true) {
                        setFormVisibility(show = true)
                    }
                }

                // An alpha of 0.38 marks the control as disabled, and the same value is used in
                // the non-native branch.
                chatViewHolder.sendButton.alpha = 0.38f
                chatViewHolder.msgEditText.removeTextChangedListener(this@ChatFragment)
                chatViewHolder.msgEditText.setOnEditorActionListener(null)
                chatViewHolder.msgEditText.isEnabled = false

                setInputEnabled(true)
                getChatViewModel().getLastOperatorMessage {
                    setInputForCurrentInputCard()
                }
            } else {
                // Once a trigger chat has an attender, only the status and visitor-id check below
                // can enable the editor.
                val isTriggerChatStarted = TriggerManager.getWaitingChatDetails(conversationId)?.attenderId != null
                val isNativeChatEnableAsync = !isTriggerChatStarted &&
                        (((!this.isFromStartChat() || getChatViewModel().isChatOpeningApiInProgress == false) && (chat == null || getChatViewModel().messagesStateFlow.value?.isNotEmpty() == true))
                                || (getChatViewModel().messagesStateFlow.value?.firstOrNull()
                            ?.let { it.meta?.isFormMessage == true && it.meta?.fieldName != "department" && it.meta?.inputCard?.type == Message.InputCardType.Campaign } ?: false))
                // Status 1 or 2 with a valid visitor id enables the editor whatever the
                // asynchronous conditions say.
                val isNativeChatEnable =
                    isNativeChatEnableAsync || ((chat?.status == 2 || chat?.status == 1) && chat?.visitorid.isValidId())
                if (isNativeChatEnable) {
                    chatViewHolder.sendButton.alpha = 1.0f
                    chatViewHolder.msgEditText.alpha = 1.0f
                    chatViewHolder.msgEditText.isEnabled = true
                } else {
                    chatViewHolder.msgEditText.isEnabled = false
                    chatViewHolder.sendButton.alpha = 0.38f
                    chatViewHolder.msgEditText.alpha = 0.38f
                }

                chatViewHolder.msgEditText.addTextChangedListener(this)
                chatViewHolder.msgEditText.setOnEditorActionListener(ChatEditorActionListener(this))
                // The draft is restored only when no reply or edit is in progress, so it never
                // overwrites that text.
                if (chat != null && chat?.status != 4 && !chat?.draft.isNullOrEmpty() && getChatViewModel().replyMessageUId.value.isNullOrEmpty() && getChatViewModel().currentEditMessage
                        .value?.uniqueID.isNullOrEmpty()
                ) {
                    restoreDraft(chatViewHolder.msgEditText, chat?.draft)
                }
                // The flag passed here is the inverse of whether the native editor is enabled.
                setInputEnabled(!isNativeChatEnable)
            }
        }
        updateInputViews()
        updateChatMenu()
    }

}
