package com.zoho.livechat.android.utils

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.zoho.livechat.android.R
import conversationsdata.ConversationsRepository
import dispatchers.MainDispatchers
import kotlinx.coroutines.launch
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import app.callbacks.ApplicationManager
import app.util.AppContextHolder
import channel.ChannelProvider
import com.zoho.livechat.android.listeners.SalesIQChatListener
import com.zoho.livechat.android.models.SalesIQChat
import core.AppContext
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import sync.ChatSyncManager

/**
 * The chat SDK's shared helpers: logging, the conversation lookups, loose value conversions for
 * pushed data, the visitor's identity and small view helpers.
 */
object LiveChatUtil {
    private const val TAG = "SalesIQ"

    private val chatListeners = CopyOnWriteArrayList<SalesIQChatListener>()

    @JvmStatic
    fun log(throwable: Throwable?) {
        if (throwable != null) {
            Log.e(TAG, throwable.message ?: throwable.javaClass.name, throwable)
        }
    }

    @JvmStatic
    fun log(message: String?) {
        if (message != null) {
            Log.d(TAG, message)
        }
    }

    // Conversations

    @JvmStatic
    fun getChat(chatId: String?): SalesIQChat? = ChatSyncManager.getChat(chatId)

    @JvmStatic
    fun getChatFromConvID(conversationId: String?): SalesIQChat? = ChatSyncManager.getChatFromConvID(conversationId)

    @JvmStatic
    fun getChatWithAnyId(id: String?): SalesIQChat? = ChatSyncManager.getChatWithAnyId(id)

    /** The local chat id of the conversation the server calls [id]; [id] itself when none is known. */
    @JvmStatic
    fun getChatid(id: String?): String? = getChatWithAnyId(id)?.chid ?: id

    /** Chat ids of the conversations still open (waiting, open, triggered or queued), of [type] when given. */
    @JvmStatic
    @JvmOverloads
    fun getAllOpenChatIds(type: SalesIQChat.ChatType? = null): ArrayList<String> =
        ChatSyncManager.getAllChats()
            .filter { it.isOpen && (type == null || it.type == type) }
            .mapNotNullTo(ArrayList()) { it.chid }

    /** Chat ids of the conversations an operator or bot has joined, of [type] when given. */
    @JvmStatic
    @JvmOverloads
    fun getConnectedChatIds(type: SalesIQChat.ChatType? = null): ArrayList<String> =
        ChatSyncManager.getChatsWithStatus(SalesIQChat.STATUS_OPEN)
            .filter { type == null || it.type == type }
            .mapNotNullTo(ArrayList()) { it.chid }

    /** Seconds left on the end-of-chat timer of [chatId]'s conversation, 0 when none runs. */
    @JvmStatic
    fun getremainingtime(chatId: String?): Int {
        val chat = getChat(chatId) ?: return 0
        if (chat.timerEndTime <= 0L) return 0
        return getTimeRemaining(chat.timerStartTime, chat.timerEndTime).toInt()
    }

    /** Seconds left of a span of [seconds] that began at [startedAt] (ms); 0 once it has passed. */
    @JvmStatic
    fun getTimeRemaining(startedAt: Long, seconds: Long): Long {
        val left = (startedAt + seconds * 1000L - System.currentTimeMillis()) / 1000L
        return if (left > 0L) left else 0L
    }

    @JvmStatic
    fun getTimeRemaining(startedAt: Long, seconds: Int): Long = getTimeRemaining(startedAt, seconds.toLong())

    @JvmStatic
    fun addChatListener(listener: SalesIQChatListener) {
        if (!chatListeners.contains(listener)) chatListeners.add(listener)
    }

    @JvmStatic
    fun removeChatListener(listener: SalesIQChatListener) {
        chatListeners.remove(listener)
    }

    /** Tells every chat listener about [event] on [chat]; a failing listener is logged. */
    @JvmStatic
    fun triggerChatListener(event: String, chat: SalesIQChat?) {
        for (listener in chatListeners) {
            try {
                listener.handleChatEvent(event, chat)
            } catch (e: Exception) {
                log(e)
            }
        }
    }

    /** The chat may be used: the server allows it in this app and the channel has it on. */
    @JvmStatic
    fun isChatEnabled(): Boolean =
        ApplicationManager.enabled && ChannelProvider.getChannel()?.chat?.enabled != false

    @JvmStatic
    fun isConversationEnabled(): Boolean = ChannelProvider.getChannel()?.conversationsEnabled != false

    @JvmStatic
    fun isArticlesEnabled(): Boolean = ChannelProvider.getChannel()?.articlesEnabled == true

    @JvmStatic
    fun isFileSharingEnabled(): Boolean = ChannelProvider.getChannel()?.chat?.fileSharing != false

    @JvmStatic
    fun isVoiceMessageEnabled(): Boolean = ChannelProvider.getChannel()?.chat?.voiceMessage == true

    @JvmStatic
    fun isReopenEnabled(): Boolean = ChannelProvider.getChannel()?.chat?.reopen == true

    @JvmStatic
    fun isEmailTranscriptOptionEnabled(): Boolean = ChannelProvider.getChannel()?.chat?.emailTranscript == true

    @JvmStatic
    fun canShowOperatorImageInChat(): Boolean = ChannelProvider.getChannel()?.chat?.showOperatorImage != false

    /** Whether a visitor must accept the chat consent before the first message of a chat goes out. */
    @JvmStatic
    fun requireChatGDPRConsent(): Boolean = ChannelProvider.getChannel()?.chat?.consent?.required == true

    /** 1 when the consent is asked before a chat's first message, 0 when it is not. */
    @JvmStatic
    fun getChatConsentConfig(): Int = if (requireChatGDPRConsent()) 1 else 0

    /** The consent's text as the channel words it; empty when the SDK's own wording is used. */
    @JvmStatic
    fun getChatConsentContent(): String = ChannelProvider.getChannel()?.chat?.consent?.content.orEmpty()

    @JvmStatic
    fun getChatConsentPolicyUrl(): String? = ChannelProvider.getChannel()?.chat?.consent?.policyUrl

    @JvmStatic
    fun getChatConsentPositiveButtonContent(): String? = ChannelProvider.getChannel()?.chat?.consent?.acceptText

    @JvmStatic
    fun getChatConsentNegativeButttonContent(): String? = ChannelProvider.getChannel()?.chat?.consent?.declineText

    /** Seconds a visitor waits for an operator to pick a new chat up; -1 when the channel sets no limit. */
    @JvmStatic
    fun getChatWaitingTime(): Long = ChannelProvider.getChannel()?.chat?.waitingTime ?: -1L

    /** Whether the chat screen shows the SDK's branding line under the input. */
    @JvmStatic
    fun canShowAdvertiseBadge(): Boolean = ChannelProvider.getChannel()?.chat?.showBranding == true

    /** Whether the attachment menu offers to send a screenshot of the app. */
    @JvmStatic
    fun canShowScreenshotOption(): Boolean = ChannelProvider.getChannel()?.chat?.screenshot == true

    /** Whether the visitor's own messages carry the visitor's name. */
    @JvmStatic
    fun showVisitorName(): Boolean = ChannelProvider.getChannel()?.chat?.showVisitorName == true

    /**
     * How the visitor is told that the chat's messages get translated: 2 asks to accept or
     * decline; 0 (not set) and other values only inform.
     */
    @JvmStatic
    fun getGoogleTranslateConsentConfig(): Int = ChannelProvider.getChannel()?.chat?.translateConsent ?: 0

    /** The page about the translation service, linked from its notice; null when none is set. */
    @JvmStatic
    fun getGoogleTranslateConsentPolicyUrl(): String? = ChannelProvider.getChannel()?.chat?.translatePolicyUrl

    /** Whether card numbers typed into a message are offered to be masked before it is sent. */
    @JvmStatic
    fun creditCardMaskEnabled(): Boolean = ChannelProvider.getChannel()?.chat?.maskCardNumbers == true

    /**
     * Whether [text] holds a payment card number: a run of 13 to 19 digits, spaces or dashes
     * between them allowed, that passes the Luhn check.
     */
    @JvmStatic
    fun hasCreditCardNumberOccurence(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        return CARD_NUMBER.findAll(text).any { match ->
            val digits = match.value.filter { it.isDigit() }
            digits.length in 13..19 && passesLuhn(digits)
        }
    }

    /**
     * [text] with every payment card number in it (as [hasCreditCardNumberOccurence] finds them)
     * masked: each digit but the last four becomes 'X', spaces and dashes are kept.
     */
    @JvmStatic
    fun getMaskedMessage(text: String): String = CARD_NUMBER.replace(text) { match ->
        val digits = match.value.filter { it.isDigit() }
        if (digits.length !in 13..19 || !passesLuhn(digits)) return@replace match.value
        var toMask = digits.length - 4
        buildString {
            match.value.forEach { c ->
                if (c.isDigit() && toMask > 0) {
                    append('X')
                    toMask--
                } else {
                    append(c)
                }
            }
        }
    }

    private val CARD_NUMBER = Regex("(?<!\\d)\\d(?:[ -]?\\d){12,18}(?!\\d)")

    private fun passesLuhn(digits: String): Boolean {
        var sum = 0
        digits.reversed().forEachIndexed { index, c ->
            var d = c - '0'
            if (index % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    // The chat in progress on this device

    /** Whether the visitor is answering the conversation form's questions inside the chat. */
    @JvmStatic
    fun isFormContextStarted(): Boolean = AppContext.getPreferences().getBoolean("form_context_started", false)

    @JvmStatic
    fun setFormContextStarted() {
        AppContext.getPreferences().edit().putBoolean("form_context_started", true).apply()
    }

    /** Whether the form questions come from a proactive (operator-started) chat. */
    @JvmStatic
    fun isProActiveFormContextStarted(): Boolean =
        AppContext.getPreferences().getBoolean("proactive_form_context_started", false)

    @JvmStatic
    fun setProActiveFormContextStarted() {
        AppContext.getPreferences().edit().putBoolean("proactive_form_context_started", true).apply()
    }

    /** The local row id of the chat on screen, so pushed messages for it are not notified. */
    @JvmStatic
    fun setCurrentChatPKID(pkid: Long) {
        AppContext.getPreferences().edit().putLong("active_chat_pkid", pkid).apply()
    }

    @JvmStatic
    fun removeActiveChatPKID() {
        AppContext.getPreferences().edit().remove("active_chat_pkid").apply()
    }

    @JvmStatic
    fun setCurrentChatID(chatId: String?) {
        AppContext.getPreferences().edit().putString("current_chat_id", chatId).apply()
    }

    // View helpers of the chat screen

    /** [drawableRes] tinted with [color], as a copy that leaves other users of the drawable as they were. */
    @JvmStatic
    fun changeDrawableColor(context: Context?, @DrawableRes drawableRes: Int, @ColorInt color: Int): Drawable? {
        if (context == null) return null
        val drawable = ContextCompat.getDrawable(context, drawableRes)?.mutate() ?: return null
        drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        return drawable
    }

    /** Gives [view] the theme's borderless ripple as its background, the look of a tappable icon. */
    @JvmStatic
    fun applySelectableItemBackground(view: View?) {
        if (view == null) return
        val value = TypedValue()
        if (view.context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)) {
            view.setBackgroundResource(value.resourceId)
        }
    }

    // Loose conversions of pushed values (strings, numbers or null)

    @JvmStatic
    fun getString(value: Any?): String? = value?.toString()

    @JvmStatic
    fun getLong(value: Any?): Long = when (value) {
        null -> 0L
        is Number -> value.toLong()
        else -> value.toString().trim().let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() ?: 0L }
    }

    @JvmStatic
    fun getInteger(value: Any?): Int = when (value) {
        null -> 0
        is Number -> value.toInt()
        else -> value.toString().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() ?: 0 }
    }

    @JvmStatic
    fun getDouble(value: Any?): Double = when (value) {
        null -> 0.0
        is Number -> value.toDouble()
        else -> value.toString().trim().toDoubleOrNull() ?: 0.0
    }

    @JvmStatic
    fun getBoolean(value: Any?): Boolean = when (value) {
        null -> false
        is Boolean -> value
        is Number -> value.toInt() != 0
        else -> value.toString().trim().equals("true", ignoreCase = true)
    }

    /** [text] with its HTML entities (&amp;amp; &amp;lt;…) turned back into characters. */
    @JvmStatic
    fun unescapeHtml(text: String?): String? =
        text?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }

    /** The small icon the host set for the chat's notifications, in the chat preferences; 0 when none. */
    @JvmStatic
    fun getNotificationIcon(): Int = AppContext.getPreferences().getInt("notification_icon", 0)

    // The visitor

    /** The visitor's anonymous id: made once, then kept in the chat preferences. */
    @JvmStatic
    fun getAnnonID(): String {
        PreferenceAccessors.getString(PreferenceKey.AnnonId)?.takeIf { it.isNotEmpty() }?.let { return it }
        synchronized(this) {
            PreferenceAccessors.getString(PreferenceKey.AnnonId)?.takeIf { it.isNotEmpty() }?.let { return it }
            val id = UUID.randomUUID().toString().replace("-", "")
            PreferenceAccessors.putString(PreferenceKey.AnnonId, id).apply()
            return id
        }
    }

    @JvmStatic
    fun getVisitorName(): String? = PreferenceAccessors.getString(PreferenceKey.VisitorName)

    /** The chat's language: the one set for the chat, else the device's. */
    @JvmStatic
    fun getLanguage(): String =
        PreferenceAccessors.getString(PreferenceKey.Language)?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().language

    /** The socket session's id from the last handshake. */
    @JvmStatic
    fun getSID(): String? = AppContext.getPreferences().getString("sid", null)

    @JvmStatic
    fun getScreenName(): String? = AppContext.getPreferences().getString("screenname", null)

    // Views

    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View?) {
        if (view == null) return
        view.requestFocus()
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun copyText(text: String?) {
        if (text == null) return
        val context = AppContextHolder.context
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.setPrimaryClip(ClipData.newPlainText("chat", text))
    }

    /** Opens [url] in the app that handles it; a missing scheme is read as https. */
    @JvmStatic
    fun openUrl(url: String?) {
        if (url.isNullOrBlank()) return
        val address = if (Uri.parse(url).scheme == null) "https://$url" else url
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(address)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContextHolder.context.startActivity(intent)
        } catch (e: Exception) {
            log(e)
        }
    }

    /**
     * Opens a mailto: or tel: link (or any other URI) in the app that handles it: the dialer for
     * phone numbers, the mail app for addresses. Without such an app nothing happens.
     */
    @JvmStatic
    fun handleUri(context: Context, uri: String?) {
        if (uri.isNullOrEmpty()) return
        val parsed = Uri.parse(uri)
        val action = if (parsed.scheme.equals("tel", ignoreCase = true)) Intent.ACTION_DIAL else Intent.ACTION_VIEW
        try {
            context.startActivity(Intent(action, parsed).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            log(e)
        }
    }

    // The conversation form and open chats

    private val ANONYMOUS_VISITOR_NAME = Regex("^(Visitor|Guest)[ _-]?\\d*$", RegexOption.IGNORE_CASE)

    /** True when [name] is no real name: empty, or an anonymous visitor's name ("Visitor 1234"). */
    @JvmStatic
    fun isAnnonVisitorbyName(name: String?): Boolean = name.isNullOrBlank() || ANONYMOUS_VISITOR_NAME.matches(name.trim())

    /** The conversation form is through: what it asked is known (see [setFormContextStarted]). */
    @JvmStatic
    fun setFormContextCompleted() {
        AppContext.getPreferences().edit().putBoolean("form_context_started", false).apply()
    }

    /**
     * True when a new chat may not be started now: the channel allows one chat at a time
     * ("multiple_chats" off in its chat settings) and one is still open.
     */
    @JvmStatic
    fun isMultipleChatRestricted(): Boolean {
        val allowed = conversationsdata.ConversationPreferenceHelper.getConfiguration()
            ?.getAsJsonObject("chat")?.get("multiple_chats")
        val multipleAllowed = allowed == null || allowed.isJsonNull || allowed.asBoolean
        return !multipleAllowed && getAllOpenChatIds().isNotEmpty()
    }

    // Rating a chat

    /** The ratings the chat service takes, in the order the dialog offers them. */
    private val FEEDBACK_RATINGS = listOf("happy", "neutral", "sad")

    /**
     * Asks the visitor to rate [chat] (happy, neutral or unhappy) with an optional comment and
     * sends what was given for the chat. [rating] is the rating chosen before, which starts
     * selected. Nothing is shown without a context or a chat id.
     */
    @JvmStatic
    @JvmOverloads
    fun showFeedbackDialog(context: Context?, chat: SalesIQChat?, rating: String? = null) {
        val chatId = chat?.chid
        if (context == null || chatId.isNullOrEmpty()) return
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt()
        val choices = RadioGroup(context).apply { orientation = RadioGroup.VERTICAL }
        val labels = listOf(R.string.siq_feedback_happy, R.string.siq_feedback_neutral, R.string.siq_feedback_sad)
        FEEDBACK_RATINGS.forEachIndexed { index, value ->
            val button = RadioButton(context).apply {
                id = View.generateViewId()
                tag = value
                setText(labels[index])
            }
            choices.addView(button)
            if (value.equals(rating, ignoreCase = true)) choices.check(button.id)
        }
        val comment = EditText(context).apply { setHint(R.string.siq_feedback_comment_hint) }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, 0)
            addView(choices)
            addView(comment)
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.siq_feedback_title)
            .setView(content)
            .setPositiveButton(R.string.siq_feedback_submit, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            // The dialog stays open until a rating or a comment is given.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val chosen = choices.findViewById<RadioButton>(choices.checkedRadioButtonId)?.tag as String?
                val feedback = comment.text.toString().trim().ifEmpty { null }
                if (chosen == null && feedback == null) {
                    Toast.makeText(context, R.string.siq_feedback_required, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                dialog.dismiss()
                val appContext = context.applicationContext
                MainDispatchers.appScope.launch {
                    val result = ConversationsRepository.getInstance().rate(chatId, chosen, feedback)
                    if (!result.isSuccess) log(result.error)
                    MainDispatchers.withMain {
                        Toast.makeText(
                            appContext,
                            if (result.isSuccess) R.string.siq_feedback_sent else R.string.siq_feedback_failed,
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                }
            }
        }
        dialog.show()
    }
}
