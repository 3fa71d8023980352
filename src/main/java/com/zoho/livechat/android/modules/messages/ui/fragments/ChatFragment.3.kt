package com.zoho.livechat.android.modules.messages.ui.fragments

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.graphics.Rect
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.person.actions.ClickHandler
import app.callbacks.ApplicationManager
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.MessageSpannableUtils
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import app.chat.ui3.AnimationEndListener
import app.chat.ui3.ChatCancelListener
import conversation.ChatConsentLinkSpan
import app.chat.ui3.ChatDialogClickListener3
import app.chat.ui3.ChatViewHeightAnimator
import conversation.NavigationHost
import app.chat.ui3.ScrollToBottomRunnable
import core.AppContext
import emoji.EmojiSpanner
import errors.ChatErrorCode
import factory.MessageActionFactory
import helpers.ChatFlags
import helpers.ContextColors
import unnamed.ToastHelper
import delegates.LazyValue
import listeners.ChatInputCallback
import listeners.ChatScrollCallback
import listeners.ChatTypingCallback
import listeners.CredentialAuthCallback
import listeners.PreferenceInitializers
import model.MessageAction
import popup.PopupDialogs
import sync.ChatSyncManager
import app.util.BooleanBoxer
import app.util.ViewBackgrounds
import views.ChatBinding
import app.ui.ChatViewHolder
import app.ui.SendCodeTimer

/**
 * Chat screen fragment that owns the message input, the message list scrolling, drafts and the
 * edit or reply preview bar.
 */
class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher, CredentialAuthCallback,
    ChatInputCallback, View.OnTouchListener, ChatScrollCallback, ChatTypingCallback,
    PreferenceInitializers {

    var chatId: String? = null

    var conversationId: String? = null

    var selectedMessage: Message? = null

    var pendingRequestCode: Int? = null

    var departmentId: String? = null

    /**
     * lateinit: reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var alertDialog: AlertDialog

    /**
     * Most methods read this holder's views, so it must be assigned before any of them run.
     */
    lateinit var chatViewHolder: ChatViewHolder

    var layoutManager: LinearLayoutManager? = null

    lateinit var messagesAdapter: MessagesAdapter

    var isFirstMessage = false

    var chat: SalesIQChat? = null

    var clickHandler: NavigationHost? = null

    var keyboardVisible = false

    var conversationListener: SendCodeTimer? = null

    var chatBinding: ChatBinding? = null

    var chatRequestCount: Int = 0

    var handler2: NavigationHost? = null

    /**
     * Keeps the cancel button listener from being attached more than once per fragment.
     */
    var hasClickListener = false

    var draftText2: String? = ""

    val scrollListener: MessagesScrollListener

    val filePicker: ActivityResultLauncher<*>

    val chatController: LazyValue<*>

    val cameraLauncher: LazyValue<*>

    companion object {
        // Shows the edit or reply preview for actionState.message, or the empty view when there is
        // no message. The chat layout is animated open only while its percent height is exactly 0;
        // otherwise it is bound in place.
        fun showMessageActionState(
            fragment: ChatFragment,
            actionState: MessageActionFactory
        ) {
            val a1 = fragment.chatViewHolder
            // The input text is captured only when no edit is in progress. Moving from one edit to
            // another keeps the text typed before the first edit.
            val state = fragment.chatViewModel.currentEditMessage.value
            if (state == null) {
                fragment.chatViewModel.originalMessageContent.value =
                    fragment.chatViewHolder.messageInput.text.toString()
            }
            val message = actionState.message
            if (!fragment.hasClickListener) {
                a1.cancelButton.setOnClickListener(ClickHandler(6, a1, fragment))
                fragment.hasClickListener = true
            }
            val message2 = actionState.action
            if (message != null) {
                // With no activity, view binding is skipped, but the layout opening below still
                // runs.
                if (fragment.activity != null) {
                    val view = a1.previewView
                    val view2 = a1.titleView
                    val view3 = a1.iconView
                    // Edit and Reply clear each other's state, so at most one of
                    // currentEditMessage and replyMessageUId is set.
                    if (message2 == MessageAction.Edit) {
                        ViewBackgrounds.hide(view3)
                        ViewBackgrounds.hide(a1.replyIconView)
                        fragment.chatViewModel.replyMessageUId.value = null
                        fragment.chatViewModel.currentEditMessage.value = message
                        view2.text = fragment.getString(2131886749)
                        view.text =
                            MessageSpannableUtils.toSpannableContent(message, view.textSize)
                        val content = message.content
                        val e1 = a1.messageInput
                        e1.setText(content)
                        // Puts the cursor after the loaded text.
                        e1.setSelection(e1.length())
                    } else if (message2 == MessageAction.Reply) {
                        fragment.chatViewModel.currentEditMessage.value = null
                        fragment.chatViewModel.replyMessageUId.value = message.uniqueID
                        val sender: CharSequence =
                            if (LiveChatUtil.showVisitorName() || message.sender.let {
                                    it != null && !kotlin.text.r_2.l(it, "$", false)
                                }
                            ) {
                                val b2 = EmojiSpanner.getInstance()
                                val displayName = message.displayName
                                // The emoji spans are sized 4 dp smaller than the title text.
                                val f1 = view2.textSize - AppContext.dpToPx(4.0f)
                                if (displayName != null && displayName.name != null) {
                                    if (displayName.isHtml) {
                                        b2.getEmojiSpannable(displayName.name, f1, false)
                                    } else {
                                        SpannableStringBuilder(displayName.name)
                                    }
                                } else {
                                    // With no display name the title stays blank rather than
                                    // falling back.
                                    SpannableStringBuilder()
                                }
                            } else {
                                fragment.requireActivity().getString(
                                    2131886537
                                )
                            }
                        view2.text = sender
                        view.text =
                            MessageSpannableUtils.toSpannableContent(message, view.textSize)
                        val messageType = message.messageType
                        // The icon depends on the message type. Audio splits on VoiceNote, and any
                        // other type hides the icon.
                        val num = if (messageType == Message.MessageType.Image) {
                            2131231517
                        } else if (messageType == Message.MessageType.Video) {
                            2131231407
                        } else if (messageType == Message.MessageType.Article) {
                            2131231146
                        } else if (messageType == Message.MessageType.File) {
                            2131231161
                        } else if (messageType == Message.MessageType.Audio) {
                            val attachment = message.attachment
                            if (attachment?.attachmentType == Message.Attachment.AttachmentType.VoiceNote) 2131231114 else 2131231402
                        } else {
                            null
                        }
                        if (num == null) {
                            ViewBackgrounds.hide(view3)
                        } else {
                            // With no context the drawable is set to null, yet the icon is still
                            // made visible.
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
                a1.emptyView.visibility = View.VISIBLE
            }
            val f1 = AppContext.dpToPx(1.0f)
            val view4 = a1.chatLayout
            view4.elevation = f1.toFloat()
            val layoutParams = fragment.chatViewHolder.chatLayout.layoutParams
            // A percent height of 0 marks the layout as collapsed, and only that state is animated
            // open.
            if ((layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight == 0.0f) {
                ViewBackgrounds.hide(fragment.chatViewHolder.attachmentPanel)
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
                // The target height comes from the first measure, the one with unbounded height.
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
                // The list is scrolled before the first visible position is read, so the captured
                // position reflects the scrolled list.
                if (message2 == MessageAction.Reply || message2 == MessageAction.Edit) {
                    fragment.scrollToLatestMessage()
                }
                // This position is read before the insets are set up and is handed to both
                // animation listeners.
                val i = fragment.getFirstVisiblePosition()
                fragment.setupWindowInsets()
                // Height grows from 1 dp to measuredHeight over 120 ms. At a density of 2 with
                // measuredHeight 300, that is 2 px to 300 px.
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
                // The layout is already open, so it is bound directly with no animation.
                bindMessageActionLayout(message, a1)
            }
        }

        // Status changes for any chat other than the current one are ignored.
        fun onConversationStatusChanged(
            fragment: ChatFragment,
            chatId: String?,
            statusCode: Int
        ) {
            val chat = fragment.chat
            // This is null-safe equality, so a null chatId matches only a chat whose chid is null.
            if (chat != null && chat.chid == chatId) {
                // An invalid conversation id also removes the local conversation. The deletion
                // happens even when no activity is attached.
                if (statusCode == ChatErrorCode.INVALID_CONVERSATION_ID.code) {
                    val applicationManager2: ApplicationManager? =
                        ZohoLiveChat.getApplicationManager()
                    ChatSyncManager.deleteConversation(
                        applicationManager2?.getContext()?.contentResolver,
                        LiveChatUtil.getString(fragment.chat?.visitorid),
                        chatId,
                        true,
                        false
                    )
                }
                val activity = fragment.activity
                // UI handling is posted to the main thread and is skipped when the fragment has no
                // activity.
                if (activity != null) {
                    activity.runOnUiThread(
                        androidx.camera.video.internal.audio.f(
                            statusCode,
                            fragment
                        )
                    )
                }
            }
        }

        // A department id is required. Without one, a toast is shown and conversationId is left
        // unchanged.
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
                ToastHelper.showToast(1, string)
            }
        }
    }

    /**
     * The given listener goes to PopupDialogs together with string4. The other two handlers carry
     * messageText.
     */
    fun showChatConsentDialog(messageText: String, listener: DialogInterface.OnClickListener?) {
        val string = SpannableString(getString(2131886445))
        val string1 = getString(2131886457)
        val chatConsentPolicyUrl = LiveChatUtil.getChatConsentPolicyUrl()
        val string2: SpannableString
        if (!TextUtils.isEmpty(chatConsentPolicyUrl)) {
            // Append the policy link after the consent text
            string2 = SpannableString("$string $string1")
            // Both spans cover only the appended text after the space. With 20 characters of
            // consent text and a 7-character link text, the combined string is 28 long and the
            // spans cover 21 to 28.
            string2.setSpan(ChatConsentLinkSpan(0, chatConsentPolicyUrl), string.length + 1, string2.length, 33)
            string2.setSpan(
                ForegroundColorSpan(ContextColors.getAccentColor(activity)),
                string.length + 1,
                string2.length,
                18
            )
        } else {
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
            false,
            15392
        )
    }

    /**
     * Nothing is saved when there is no chat, when the status is 4, or when GDPR consent is
     * required.
     */
    fun saveDraftMessage() {
        val d21 = this.chat
        if (d21 != null && d21.status != 4) {
            val requireChatGDPRConsent = LiveChatUtil.requireChatGDPRConsent()
            if (!requireChatGDPRConsent) {
                val d21b = this.chat
                if (d21b != null) {
                    d21b.draft = chatViewHolder.messageInput.text.toString()
                }
                // This passes the draft that was just copied from the input.
                this.chatViewModel.saveDraft(this.chat?.draft)
            }
        }
    }

    /**
     * Returns false while a message is being edited or typing status is disabled. Offline mode
     * skips the chat status check but not the later checks.
     */
    public fun canSendTypingStatus(): Boolean {
        var z1 = false
        if (AppContext.isTypingStatusEnabled() && chatViewModel.currentEditMessage.value == null) {
            var z = if (ChatFlags.isOfflineMode) {
                true
            } else {
                val c: SalesIQChat? = chat
                c != null && c.status != 7 && c.status != 6 && c.status != 3 && c.status != 4
            }
            if (z) {
                z = !isInputBlocked()
            }
            if (z) {
                // The result is false when the form context has started and there is no visitor id
                // yet.
                if (chat?.visitorid != null || !LiveChatUtil.isFormContextStarted()) {
                    // A chid of "temp_chid" (any case) also suppresses typing status.
                    if (this.chat != null && "temp_chid".equals(chat?.chid, ignoreCase = true)) {
                        z = false
                    }
                } else {
                    z = false
                }
                if (this.chat != null) {
                    val value: List<Message>? = chatViewModel.messagesStateFlow.value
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
     * Only child 0 is measured. With more than one item, or no layout manager, the scroll happens
     * at once. A single item is scrolled through a posted runnable instead.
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
            // Child 0 is taller than the list, so it scrolls by the overflow plus a window offset.
            // A 2500 px child in an 1800 px list overflows by 700.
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
                // With the keyboard shown, the offset is the root height minus the visible frame
                // bottom: 2000 - 1200 = 800. Otherwise it is the frame bottom itself.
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
            childAt.getLocalVisibleRect(rect)
            LiveChatUtil.log("ChatRecyclerView: Scrolling to full bottom $height $height2 ${rect.bottom} ${rect.top}")
            // This scrolls by the hidden part of child 0. A 500 px child whose visible rect ends
            // at 320 needs 180.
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
     * f is a percentage, so 40 becomes 0.4. Passing exactly 0 also forces the height to 0, which
     * is the state showMessageActionState animates open.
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
        // This is set on every call, even when there is no layout manager.
        isFirstMessage = true
        LiveChatUtil.log("ChatRecyclerView: inside scrollToBottom $findFirstVisibleItemPosition2 $findFirstCompletelyVisibleItemPosition2 $findFirstVisibleItemPosition $findFirstCompletelyVisibleItemPosition")
        // Only the positions read before the scroll decide this. If item 0 was only partly
        // visible, the rest of it is revealed.
        if (findFirstVisibleItemPosition != null && findFirstVisibleItemPosition == 0 && (findFirstCompletelyVisibleItemPosition == null || findFirstCompletelyVisibleItemPosition != 0)) {
            LiveChatUtil.log("ChatRecyclerView: scrolling to full bottom")
            scrollToFullBottom(chatViewHolder.chatRecyclerView)
        }
    }
}
