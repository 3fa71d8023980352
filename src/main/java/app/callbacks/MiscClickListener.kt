/*
 * Handles clicks for chat widgets and the screenshot-sharing overlay; kind selects a branch, and
 * target is cast to the type that branch expects. Kind 1 captures the visible part of the current
 * activity's window and keeps the file in ScreenshotState. It then adds a full-screen overlay: the
 * close icon gets kind 0 of this class, and the send area gets ActionClickListener kind 0, so the
 * two exits set AppState to true and to false. Kind 2 submits the feedback dialog. It builds and
 * syncs a local feedback message, refreshes the chat by local broadcast, and sends a separate
 * rating update only when the rating changed. The other kinds toggle password masking, open a
 * time-zone picker, confirm a map location or go back.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ViewBotCardImageActivity
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPasswordViewHolder
import com.zoho.livechat.android.ui.fragments.WidgetCalenderDialogFragement
import com.zoho.livechat.android.ui.fragments.WidgetLocationDialogFragment
import com.zoho.livechat.android.ui.fragments.WidgetTimeSlotDialogFragement
import com.zoho.livechat.android.ui.fragments.WidgetTimeZoneFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import app.chat.sync.ChatIdRequest
import app.chat.sync.ChatSyncTask
import app.chat.sync.MessageUtil
import core.AppContext
import common.Clock
import app.config.ConfigCallback
import app.util.AppContextHolder
import coroutines.CoroutineLauncher
import app.emoji.EmojiSpanner
import app.feedback.FeedbackDialogHolder
import app.network.JsonMapper
import app.scope.AppScope
import app.tasks.RatingSyncTask
import helpers.ContextColors
import app.ui.ErrorClickSpan
import app.ui.ScreenshotHelper
import app.util.DrawableUtils
import app.util.JsonUtils
import app.util.ScreenshotState
import app.widgets.TimeZoneCallback
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Click listener for chat widgets and the screenshot share overlay; [kind] selects the action on [target].
 */
class MiscClickListener(
    val kind: Int,
    val target: Any?
) : View.OnClickListener {

    /**
     * Each branch casts target without a check, so kind and target must be created as a matching
     * pair.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val view = target as View
                // Closes the screenshot overlay from its close icon and sets AppState to true;
                // unlike ActionClickListener kind 0, it launches no task.
                val wm = AppState.currentActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.removeViewImmediate(view)
                AppState.setState(true)
            }
            1 -> {
                // Any exception during capture or overlay setup is logged under the Mobilisten tag
                // and clears ScreenshotState.file, so a failed attempt leaves no earlier file in
                // place.
                try {
                    val windowActivity = AppState.currentActivity
                    // When there is no current activity, nothing is captured and AppState is left
                    // unchanged.
                    if (windowActivity != null) {
                        val rootView = windowActivity.getWindow().getDecorView().getRootView()
                        val rect = Rect()
                        rootView.getWindowVisibleDisplayFrame(rect)
                        val bottom = rect.bottom
                        val rootMeasuredHeight = rootView.getMeasuredHeight()
                        val statusBarHeight = AppContext.statusBarHeight()
                        // The capture height is the smaller of the visible frame's bottom and the
                        // root height minus the status bar. For example, bottom 1800, height 2000
                        // and status bar 80 give min(1800, 1920) = 1800; with bottom 2000 the
                        // result is 1920.
                        val bottom2 = Math.min(bottom, rootMeasuredHeight - statusBarHeight)
                        val rootView2 = AppState.currentActivity.getWindow().getDecorView().getRootView()
                        // The screenshot is taken before the keyboard is hidden, so the height
                        // computed above is measured on the same screen state as the capture.
                        val screenshotFile = ScreenshotHelper.takeScreenshot(rootView2, bottom2)
                        AppState.hideKeyboard(AppState.currentActivity)
                        // A null or zero-length file counts as a failed capture: no overlay is
                        // shown, and AppState is set to true, as on close.
                        if (screenshotFile != null && screenshotFile.length() > 0L) {
                            // The file stays in ScreenshotState until something replaces it; this
                            // branch clears it only when an exception is caught.
                            ScreenshotState.file = screenshotFile
                            val inflater = AppState.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val view = inflater.inflate(R.layout.widget_bitmap_layout, null)
                            val imageView = view.findViewById<ImageView>(R.id.screenshot)
                            val closeIcon = view.findViewById<ImageView>(R.id.chat_close_icon)
                            val shareText = view.findViewById<TextView>(R.id.chat_share_message)
                            val typeface = AppContext.settings().typeface
                            val spannable = ErrorClickSpan(typeface)
                            val message = shareText.getContext().getString(R.string.zs_chat_share_screenshot_message)
                            val ss = SpannableString(message)
                            // The click span covers the whole share message, from index 0 to its
                            // length.
                            ss.setSpan(spannable, 0, ss.length, 33)
                            shareText.setText(ss)
                            val activity = target as Activity
                            // Colours and icons come from a wrapper built with the SDK's style for
                            // the current theme mode, so the send button follows that mode.
                            val themeInt = ZohoSalesIQ.getStyleForCurrentThemeMode()
                            val themedContext = ContextThemeWrapper(activity, themeInt)
                            val bottomFrame = view.findViewById<FrameLayout>(R.id.bottom_layout)
                            val background = ContextColors.getDrawable(
                                ContextColors.getColor(themedContext, R.attr.chat_send_button)
                            )
                            bottomFrame.setBackground(background)
                            val sendIcon = view.findViewById<ImageView>(R.id.chat_send_icon)
                            sendIcon.setImageDrawable(
                                DrawableUtils.getDrawable(themedContext, R.drawable.zs_chat_send, -1)
                            )
                            // The preview is decoded from the saved file's path, not taken from
                            // the captured view.
                            imageView.setImageDrawable(Drawable.createFromPath(screenshotFile.getAbsolutePath()))
                            val params = WindowManager.LayoutParams()
                            // A width and height of -1 are MATCH_PARENT, so the overlay fills the
                            // window.
                            params.height = -1
                            params.width = -1
                            params.type = 2
                            params.flags = 296
                            val windowManager = AppState.currentActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            // The overlay is added first, and then both exits get the overlay
                            // view, so either one can remove it again.
                            windowManager.addView(view, params)
                            closeIcon.setOnClickListener(MiscClickListener(0, view))
                            bottomFrame.setOnClickListener(ActionClickListener(0, view))
                        } else {
                            AppState.setState(true)
                        }
                    }
                } catch (ex: Exception) {
                    Log.e("Mobilisten", ex.localizedMessage, ex)
                    ScreenshotState.file = null
                }
            }
            2 -> {
                // Connectivity is checked first. When offline, the dialog stays open and only a
                // no-network message is sent through FeedbackDialogHolder.
                val hasConnection = AppContext.isOnline()
                val holder = target as FeedbackDialogHolder

                if (hasConnection) {
                    LiveChatUtil.hideKeyboard(holder.input)
                    // trims like java.lang.String.trim()
                    val message = holder.input.getText().toString().trim { it <= ' ' }
                    // A blank comment skips the feedback response, but everything below still
                    // runs, with an empty ratingmessage.
                    if (message.isNotEmpty()) {
                        val feedbackText = LiveChatUtil.getFeedbackResponse(holder.chat, holder.root.getContext())
                        FeedbackDialogHolder.send(holder.input.getContext(), feedbackText)
                    }
                    // Maps rating 1, 2 and 3 to sad, neutral and happy; any other value gives an
                    // empty string, which is used only by the rating update below.
                    val res = when (holder.rating) {
                        1 -> "sad"
                        2 -> "neutral"
                        3 -> "happy"
                        else -> ""
                    }
                    val chatId = holder.chat.getChid()
                    // Blocks the click thread until ChatIdRequest returns a message for this chat
                    // id, or null.
                    val lastMessage = CoroutineLauncher.runBlocking(EmptyCoroutineContext, ChatIdRequest(chatId, null)) as Message?
                    val senderId: String?
                    var senderName: String?
                    if (lastMessage != null) {
                        senderId = lastMessage.sender
                        senderName = lastMessage.senderName
                    } else {
                        senderId = holder.chat.getAttenderid()
                        senderName = holder.chat.getAttenderName()
                    }

                    // A null or empty name, from either source, is replaced by getAttenderName.
                    // senderId keeps the source chosen above, so id and name can come from
                    // different sources.
                    if (senderName.isNullOrEmpty()) {
                        senderName = holder.chat.getAttenderName()
                    }

                    // The sender name is HTML-unescaped and passed through EmojiSpanner, and the
                    // text of the result becomes the message title.
                    val titleBuilder: SpannableStringBuilder? = EmojiSpanner.instance().build(
                        LiveChatUtil.unescapeHtml(senderName),
                        null,
                        true
                    )

                    // Creates the local feedback message with the time from Clock.now(), type
                    // Feedback and status Sent. If creation returns null, no attachment or sync
                    // follows, but the broadcast and the rating update still run.
                    val feedbackMessage = MessageUtil.create(
                        holder.chat,
                        titleBuilder.toString(),
                        Clock.now(),
                        senderId,
                        senderName,
                        "",
                        Message.e.Feedback,
                        Message.d.Sent,
                        256
                    )

                    val attrs = JsonObject()
                    attrs.addProperty("rating", holder.rating)
                    attrs.addProperty("ratingmessage", message)
                    if (feedbackMessage != null) {
                        // Gson maps the rating and comment JSON into a Message.Attachment. Its
                        // feedback time is then set to the message's client time, so both carry
                        // the same timestamp.
                        val attachment: Message.Attachment = JsonUtils.fromJson(
                            JsonMapper.gson,
                            attrs,
                            Message.Attachment::class.java
                        )
                        attachment.setFeedbackTime(feedbackMessage.getClientTime())
                        val feedbackMessageWithAttachment = Message.addAttachment(feedbackMessage, attachment)
                        // The sync runs on the app-wide scope, so it continues after the dialog is
                        // dismissed.
                        CoroutineLauncher.launch(
                            AppScope.instance,
                            null,
                            null,
                            ChatSyncTask(feedbackMessageWithAttachment, null),
                            3
                        )
                    }

                    // A local broadcast on receivelivechat asks listeners to refresh the chat with
                    // this chid; it is sent whether or not a message was created.
                    val broadcastIntent = Intent("receivelivechat")
                    broadcastIntent.putExtra("message", "refreshchat")
                    broadcastIntent.putExtra("chid", holder.chat.getChid())
                    LocalBroadcastManager.getInstance(AppContextHolder.applicationContext()).sendBroadcast(broadcastIntent)

                    val oldRating = holder.initialRating
                    // The rating update is sent only when the rating differs from the one the
                    // dialog opened with. For example, initial 3 and new 1 send rating sad with
                    // the trimmed comment.
                    if (oldRating != holder.rating) {
                        val ratingChatId = holder.chat.getChid()
                        val visitorId = holder.chat.getVisitorid()
                        val task = RatingSyncTask()
                        task.chatId = ratingChatId
                        task.visitorId = visitorId
                        task.message = message
                        task.rating = res
                        task.start()
                    }
                    // The dialog is dismissed only on the online path.
                    holder.dialog.dismiss()
                } else {
                    FeedbackDialogHolder.send(
                        holder.input.getContext(),
                        holder.input.getContext().getString(R.string.avl_no_network)
                    )
                }
            }
            3 -> {
                val holder = target as MessagesWidgetInputPasswordViewHolder
                // A null transformation means the text is currently shown in plain form; this
                // branch masks it and switches the icon to ic_hidepassword.
                if (holder.t0.getTransformationMethod() == null) {
                    val method = PasswordTransformationMethod.getInstance()
                    holder.t0.setTransformationMethod(method)
                    // The cursor is moved to the end of the text after each switch, in both
                    // branches.
                    holder.t0.setSelection(holder.t0.getText().length)
                    holder.s0.setImageDrawable(
                        holder.s0.getContext().getResources().getDrawable(R.drawable.ic_hidepassword)
                    )
                    // Both states use the same chat_status_icon tint, so only the drawable
                    // changes.
                    holder.s0.setColorFilter(
                        ContextColors.getColor(holder.s0.getContext(), R.attr.chat_status_icon),
                        PorterDuff.Mode.SRC_ATOP
                    )
                } else {
                    holder.t0.setTransformationMethod(null)
                    holder.t0.setSelection(holder.t0.getText().length)
                    holder.s0.setImageDrawable(
                        holder.s0.getContext().getResources().getDrawable(R.drawable.ic_showpassword)
                    )
                    holder.s0.setColorFilter(
                        ContextColors.getColor(holder.s0.getContext(), R.attr.chat_status_icon),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
            4 -> {
                val fragment = target as WidgetCalenderDialogFragement
                // activity!! throws if the dialog fragment is not attached. The time-zone picker
                // is added over launcher_container and put on the back stack, and its callback is
                // TimeZoneCallback of kind 6 holding this listener.
                val manager = fragment.activity!!.getSupportFragmentManager()
                val newFragment = WidgetTimeZoneFragment()
                newFragment.d = TimeZoneCallback(6, this)
                manager.beginTransaction().add(R.id.launcher_container, newFragment)
                    .addToBackStack(null).commitAllowingStateLoss()
            }
            5 -> {
                val fragment = target as WidgetLocationDialogFragment
                // Uses the first non-null value of n, m and o and passes it to n, with null as the
                // second argument.
                var position: LatLng? = fragment.n
                if (position == null) {
                    position = fragment.m
                    if (position == null) {
                        position = fragment.o
                    }
                }
                fragment.n(position, null)
            }
            6 -> {
                val fragment = target as WidgetTimeSlotDialogFragement
                // Same flow as kind 4, but for the time-slot dialog; activity!! throws if the
                // fragment is detached.
                val manager = fragment.activity!!.getSupportFragmentManager()
                val newFragment = WidgetTimeZoneFragment()
                // Here the picker's callback is a ConfigCallback of kind 6, not a
                // TimeZoneCallback.
                newFragment.d = ConfigCallback(6, this)
                manager.beginTransaction().add(R.id.launcher_container, newFragment)
                    .addToBackStack(null).commitAllowingStateLoss()
            }
            else -> {
                // Every other kind treats target as ViewBotCardImageActivity and runs its back
                // handling.
                val activity = target as ViewBotCardImageActivity
                activity.onBackPressed()
            }
        }
    }
}
