/*
 * Applies chat-screen broadcasts to a ChatFragment by changing its state in place: its chat,
 * chatId and conversationId fields, the view holder, the adapter, the view model and the toolbar.
 * handleChatIntent reads the "message" extra and runs the first matching branch of one when
 * expression, so branch order decides which handler wins. Branches reassign chat, and later checks
 * in the same branch read the new value. Lookups wrapped in withContext(Dispatchers.IO) suspend
 * the call and resume on the caller's dispatcher before the views are touched. The
 * "chattimerstart" branch builds a new "refreshchat" broadcast for the same chid, which the first
 * branch is written to handle.
 */
package app.chat.ui3

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.livechat.triggers.TriggerManager
import app.callbacks.ApplicationManager
import helpers.ContextColors
import core.AppContext
import app.util.BooleanBoxer
import app.util.ToolbarUtils
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import messageusecases.SyncType
import popup.PopupDialogs

/**
 * Handles broadcast intents for the chat screen, dispatching on the "message" extra. Branch order
 * matters: only the first matching branch runs, and every branch below the status 4 check is
 * skipped while chat has that status.
 */
object ChatIntentHandler {

    /**
     * Must be called from a coroutine. Inside with(fragment), bare names such as chat, chatId,
     * activity and alertDialog resolve to the fragment's members, so each assignment below changes
     * fragment state that outlives this call.
     */
    suspend fun handleChatIntent(intent: android.content.Intent, fragment: ChatFragment) {
        with(fragment) {
            // A null message fails every branch. The first branch checks for null, and
            // String?.equals returns false for null against a literal. A null message therefore
            // either hits the status 4 return or does nothing.
            val message = intent.getStringExtra("message")

            when {
                message != null && message.equals("refreshchat", ignoreCase = true) -> {
                    val chatID = intent.getStringExtra("chid")
                    val conID = intent.getStringExtra("conversation_id")
                    // Captured before any reload so the adapter is fully redrawn only when a
                    // reload changes the status.
                    val prevStatus = chat?.status

                    // Gates only the getChat reload below. The conversation-id refetch and the
                    // later steps run whatever its value.
                    var bRefresh = true
                    // With neither a chid nor a conversation_id extra, the else branch returns
                    // without touching the screen.
                    if (chatID != null || conID != null) {
                        // A refresh for a different chat id than chatId must not replace the shown
                        // chat.
                        if (chatId != null && chatId != chatID) {
                            // Example: chatId "A" with chid "B" sets false. A missing chid with
                            // chatId "A" also sets false, since null differs from "A".
                            bRefresh = false
                        } else if (chatId == null) {
                            // With no chatId, a refresh is taken only for a "temp_chid" or triggered
                            // chat, and not while a form context is started.
                            if ((chat != null && chat!!.chid != null && chat!!.chid.equals("temp_chid", ignoreCase = true)) || chat?.isTriggeredChat == true) {
                                if (LiveChatUtil.isFormContextStarted()) {
                                    bRefresh = false
                                }
                            } else {
                                bRefresh = false
                            }
                        }
                        // A "sentmail" extra blocks the reload even when bRefresh is true, so the
                        // sentmail handling below works on the chat as already held.
                        if (bRefresh && intent.hasExtra("sentmail").not()) {
                            // A null result keeps the current chat.
                            withContext(Dispatchers.IO) { LiveChatUtil.getChat(chatID) }?.let { chat = it }
                            // Set from the intent's chatID even when getChat returned null. chatId
                            // is updated only when the held chat has a chid.
                            LiveChatUtil.setCurrentChatID(chatID)
                            if (chat?.chid != null) {
                                chatId = chat?.chid
                            }
                        } else {
                            // When no reload happens, the options menu is rebuilt instead.
                            activity?.invalidateOptionsMenu()
                        }

                        // Refetches by conversation id only when conID matches conversationId or the current
                        // chat's convID, ignoring case.
                        if (!conID.isNullOrEmpty() && ((conversationId != null && conversationId == conID) ||
                            (chat != null && chat?.convID.equals(conID, ignoreCase = true)))) {
                            // A match here can replace a chat that was just loaded by chid above.
                            withContext(Dispatchers.IO) { LiveChatUtil.getChatFromConvID(conID) }?.let { chat = it }
                            if (chat?.chid != null) {
                                chatId = chat?.chid
                            }
                        } else {
                            activity?.invalidateOptionsMenu()
                        }

                        // String?.equals treats two nulls as equal, so a null chatID matches a chat
                        // whose chid is null.
                        if (chat != null && chatID.equals(chat?.chid, ignoreCase = true)) {
                            // Reloads by chatID after any conversation-id replacement, even if the
                            // same id was already loaded above, and then updates the title.
                            withContext(Dispatchers.IO) { LiveChatUtil.getChat(chatID) }?.let { chat = it }
                            updateTitle()
                        }

                        if (chat != null) {
                            // chat was checked non-null on the line above, so both !! read the
                            // chat held at that point.
                            chatViewModel.setAndRefreshCurrentConversationData(chat!!.convID, chat!!.chid)
                            messagesAdapter?.chat = chat
                            val currStatus = chat?.status
                            // Example: prevStatus 2 and a reloaded status 4 trigger
                            // notifyDataSetChanged. Equal statuses only hand the adapter the new
                            // chat reference.
                            if (prevStatus != currStatus) {
                                messagesAdapter?.notifyDataSetChanged()
                            }
                        }

                        // Only the first matching extra is acted on: endchat, sentmail,
                        // StartWaitingTimer, then EndWaitingTimer or show_connected_to_banner,
                        // otherwise refreshChatState().
                        if (chat != null && chatID.equals(chat?.chid, ignoreCase = true)) {
                            if (intent.hasExtra("endchat")) {
                                chatViewModel.resetMessageActionState()
                                chatViewHolder.rateChatLayout.visibility = View.GONE
                                // The timer, chatBinding, chatStateHolder and conversationListener
                                // are all stopped before refreshChatState() runs.
                                clearTimer()
                                updateChatMenu()
                                resetSuggestionView()
                                chatBinding?.cancel()
                                chatStateHolder?.cancel()
                                conversationListener?.cancel()
                                LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText)
                                refreshChatState()
                                messagesAdapter?.notifyDataSetChanged()
                                scrollToBottom()
                                // alertDialog is also where the translation consent dialog below
                                // is stored, so an ended chat closes it too.
                                if (alertDialog?.isShowing == true) {
                                    alertDialog?.dismiss()
                                }
                            } else if (intent.hasExtra("sentmail")) {
                                // The extra is known to be present, so its boolean value alone
                                // picks which of the two toasts is shown.
                                if (intent.getBooleanExtra("sentmail", false)) {
                                    Toast.makeText(context, 2131886486, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, 2131886484, Toast.LENGTH_SHORT).show()
                                }
                                updateQueueLayout()
                            } else if (intent.hasExtra("StartWaitingTimer")) {
                                if (chat != null) {
                                    // Both the chat's start time and the configured waiting time
                                    // must be positive. Example: a start time of 0 skips the
                                    // timer, and the waiting view is hidden only when
                                    // canShowQueue() is false. refreshChatState() runs in every
                                    // case.
                                    if (chat!!.waitingTimerStartTime > 0 && LiveChatUtil.getChatWaitingTime() > 0) {
                                        startWaitingTimer(chat!!.waitingTimerStartTime, LiveChatUtil.getChatWaitingTime())
                                    } else if (chat?.canShowQueue() == false) {
                                        chatViewHolder.sabWaitingTimerView.visibility = View.GONE
                                        conversationListener?.cancel()
                                    }
                                }
                                refreshChatState()
                            } else if (intent.hasExtra("EndWaitingTimer") || intent.hasExtra("show_connected_to_banner")) {
                                // Only EndWaitingTimer cancels chatBinding. A banner request alone
                                // leaves it running.
                                if (intent.hasExtra("EndWaitingTimer")) {
                                    chatBinding?.cancel()
                                }
                                refreshChatState()
                                // The banner needs an attender name; without one only refreshChatState() runs.
                                if (intent.hasExtra("show_connected_to_banner") && intent.getStringExtra("attender_name") != null) {
                                    val attenderName = intent.getStringExtra("attender_name")
                                    // Launched on the fragment's lifecycleScope, so the handler
                                    // does not wait for the banner, and the banner stops with that
                                    // lifecycle.
                                    lifecycleScope.launch { AttenderBannerCoroutine(fragment, true, attenderName).attenderBanner() }
                                }
                            } else {
                                refreshChatState()
                            }

                            // Runs after whichever extra branch above ran, independent of it.
                            if (intent.getBooleanExtra("istranslated", false)) {
                                val language = intent.getStringExtra("lang")
                                // A config value of 2 gives the dialog a second button with its
                                // own listener. Any other value gives one button.
                                val isLiveChatPolicy = (LiveChatUtil.getGoogleTranslateConsentConfig() == 2)
                                val consentMessage = SpannableString(getString(2131886455))
                                val linkText = getString(2131886457)
                                val consentPolicyUrl = LiveChatUtil.getGoogleTranslateConsentPolicyUrl()
                                val spannableString: SpannableString
                                if (!TextUtils.isEmpty(consentPolicyUrl)) {
                                    // Example: a 10-character message and a 6-character link give
                                    // 17 characters. Both spans cover 11 to 17, which is exactly
                                    // the link text after the space.
                                    spannableString = SpannableString("$consentMessage $linkText")
                                    // TextUtils.isEmpty is true for null, so the URL is non-null
                                    // in this branch.
                                    val clickableSpan = UrlClickSpan(consentPolicyUrl!!, fragment)

                                    spannableString.setSpan(
                                        clickableSpan,
                                        consentMessage.length + 1,
                                        spannableString.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    // The accent colour covers the same range as the click span,
                                    // so only the link text is coloured.
                                    spannableString.setSpan(ForegroundColorSpan(ContextColors.getAccentColor(activity)), consentMessage.length + 1, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                                } else {
                                    // Without a policy URL the dialog shows the consent message
                                    // with no link.
                                    spannableString = consentMessage
                                }

                                // The positive listener receives true and the optional negative
                                // listener false, both with the language from the "lang" extra.
                                alertDialog = PopupDialogs.showDialog(
                                    activity,
                                    getString(2131886456),
                                    spannableString,
                                    if (isLiveChatPolicy) getString(2131886446) else getString(2131886589),
                                    TranslationConsentClickListener(fragment, language, true),
                                    null,
                                    if (isLiveChatPolicy) getString(2131886447) else null,
                                    if (isLiveChatPolicy) TranslationConsentClickListener(fragment, language, false) else null,
                                    ContextColors.resolveColor(activity, 2130969921),
                                    null,
                                    null,
                                    false
                                )
                            }

                        } else if (intent.hasExtra("offlinecase")) {
                            // Reached only when chat is null or does not match chatID.
                            chat = LiveChatUtil.getChat(chatID)
                            // Unlike the lookups above, this assigns the result directly, so a
                            // null result leaves chat null before the state refresh.
                            refreshChatState()
                        }
                    } else {
                        // Leaves the function. No code follows the when, so this matches falling
                        // through.
                        return
                    }
                }
                message.equals("refreshchatlist", true) -> {
                    updateQueueLayout()
                    updateTitle()
                }
                message.equals("appstatus", true) -> {
                    refreshChatScreen()
                }
                // Compared case-sensitively, unlike the other messages.
                message == "triggered_chat" -> {
                    val botId = intent.getStringExtra("bot_id")
                    val botName = intent.getStringExtra("bot_name")
                    val isIntelligentTrigger = intent.getBooleanExtra("is_intelligent_trigger", false)
                    // This value is only logged. The comparison below reads the cache again.
                    var trigger = TriggerManager.getWaitingChatDetails(conversationId)
                    LiveChatUtil.log("AnnonId 1 ChatFragment received $botId $trigger ${intent.extras?.toString()}")
                    // A failure update is applied only when its acknowledgement key matches conversationId.
                    if (intent.getBooleanExtra("update_as_failed", false)
                        && intent.getStringExtra("acknowledgement_key") == conversationId) {
                        // Cancels the waiting timeout started by an earlier "has_to_wait" message.
                        // The cached waiting details stay in place.
                        coroutineJob?.cancel(null)
                    } else if (intent.getBooleanExtra("has_to_wait", false)) {
                        // Cached under conversationId so a later "triggered_chat" can compare the waiting bot.
                        TriggerManager.cacheWaitingChatDetails(WaitingChatDetails(botId, botName, isIntelligentTrigger), conversationId)
                        // The previous job is cancelled before the new one is stored, so
                        // coroutineJob holds at most one timeout started here.
                        initViews()
                        coroutineJob?.cancel(null)
                        coroutineJob = lifecycleScope.launch { waitingTimeoutCoroutine(fragment, WaitingChatDetails(botId, botName, isIntelligentTrigger)) }
                    } else if (intent.getBooleanExtra("must_force_load_triggered_chat", false).not()
                        && (intent.getStringExtra("acknowledgement_key").isNullOrEmpty())) {
                        trigger = TriggerManager.getWaitingChatDetails(conversationId)
                        // Example: cached attender "b1", bot_id "b2" and no intelligent trigger
                        // returns and keeps the cache. With no cached entry, attenderId is null,
                        // which differs from any non-null bot_id. An intelligent trigger skips
                        // this check.
                        if (trigger?.attenderId != botId && !isIntelligentTrigger) {
                            return
                        }
                        TriggerManager.removeWaitingChatDetails(conversationId)
                        // Loads the chat found for conversationId, then cancels the timeout and
                        // re-enables input, with the send button at full opacity.
                        loadChatData(LiveChatUtil.getChatFromConvID(conversationId)?.chid)
                        coroutineJob?.cancel(null)
                        chatViewHolder.messageEditText?.isEnabled = true
                        chatViewHolder.sendButton.alpha = 1f
                    } else {
                        // A forced load or a non-empty acknowledgement key loads that key instead
                        // of the screen's own chat.
                        loadChatData(intent.getStringExtra("acknowledgement_key"))
                    }
                }
                message.equals("validate_conversation_for_deletion", true) -> {
                    // The dialog check runs in its own coroutine, so this branch returns at once.
                    lifecycleScope.launch { ChatMissingDialog(fragment).load() }
                }
                message.equals("show_keyboard_in_chat_window", true) -> {
                    openKeyboard()
                }
                // From here on, messages are ignored once chat has status 4. The refresh, list, app
                // status, trigger, deletion and keyboard branches above still run in that state.
                chat != null && chat!!.status == 4 -> {
                    return
                }
                message.equals("closeui", true) -> {
                    try {
                        // Any Throwable from finish() is logged rather than propagated to the
                        // caller.
                        activity?.finish()
                    } catch (t: Throwable) {
                        LiveChatUtil.log(t)
                    }
                }
                message.equals("setTitle", true) -> {
                    updateTitle()
                }
                message.equals("chattimerstart", true) -> {
                    // The timer values arrive as string extras and are parsed with BooleanBoxer,
                    // then unboxed for restartTimer.
                    val endTimerStart = BooleanBoxer.parseLong(intent.getStringExtra("endtimerstart"))
                    val endTimerTime = BooleanBoxer.parseInt(intent.getStringExtra("endtimertime"))
                    // This local chatId shadows the fragment's chatId, so the resent broadcast
                    // carries the intent's chid.
                    val chatId = intent.getStringExtra("chid")
                    ChatFragment.restartTimer(fragment, BooleanBoxer.unboxLong(endTimerStart), BooleanBoxer.unboxInt(endTimerTime))
                    // Resends a "refreshchat" for the same chid so the refresh branch above runs
                    // for this chat. The broadcast is skipped while no application context is
                    // known.
                    val refreshIntent = android.content.Intent("receivelivechat")
                    refreshIntent.putExtra("message", "refreshchat")
                    refreshIntent.putExtra("chid", chatId)
                    // When no application context is set, the elvis return leaves the function
                    // after the timer has already been restarted.
                    LocalBroadcastManager.getInstance(ApplicationManager.appContext ?: return).sendBroadcast(refreshIntent)
                }
                message.equals("endchattimer", true) -> {
                    // Ignored unless chat_id matches chatId or acknowledgement_key matches conversationId.
                    if ((chatId == null || chatId != intent.getStringExtra("chat_id"))
                        && (conversationId == null || conversationId != intent.getStringExtra("acknowledgement_key"))) {
                        return
                    }
                    chatViewHolder.rateChatLayout.visibility = View.GONE
                    chatStateHolder?.cancel()
                    // Loads by chatId when chat_id matches it; otherwise looks the chat up by the
                    // acknowledgement key as a conversation id.
                    if (chatId != null && chatId!!.isNotEmpty() && chatId == intent.getStringExtra("chat_id")) {
                        chat = withContext(Dispatchers.IO) { LiveChatUtil.getChat(fragment.chatId) }
                    } else {
                        chat = LiveChatUtil.getChatFromConvID(intent.getStringExtra("acknowledgement_key"))
                    }
                    // The end time is unboxed as a long and narrowed with toInt to fit
                    // restartTimer's int parameter.
                    ChatFragment.restartTimer(fragment, BooleanBoxer.unboxLong(chat?.timerStartTime), BooleanBoxer.unboxLong(chat?.timerEndTime).toInt())
                    updateQueueLayout()
                }
                message.equals("ontyping", true) -> {
                    val chatIDFromReceiver = intent.getStringExtra("chid")
                    val typingStatus = intent.getBooleanExtra("typing", false)
                    // Typing shows only when the chid matches the chat's rchatid (not its chid),
                    // typing is true and the status is neither 4 nor 3. Any other event, including
                    // typing false, clears the subtitle.
                    if (chat != null && chatIDFromReceiver != null && chatIDFromReceiver.equals(chat?.rchatid, true) && (typingStatus && (chat?.status != 4 && chat?.status != 3))) {
                        actionBar?.let {
                            it.setSubtitle(2131886502)
                            ToolbarUtils.applySubtitleStyle(it)
                        }
                    } else {
                        actionBar?.subtitle = null
                    }
                }
                message.equals("wmsconnect", true) -> {
                    // Resets input, clears the toolbar subtitle and refreshes queue and connection
                    // status before any resync.
                    toggleInputMode(false)
                    updateInputActions()
                    toolbar?.subtitle = null
                    updateQueueLayout()
                    chatViewHolder.updateConnectionStatus()
                    if (AppContext.isConnected()) {
                        val currentChat = chat
                        // Reading chat once into currentChat keeps the checks and the call on one
                        // object. A non-null visitorid or a status of 7 both imply currentChat is
                        // non-null, which the !! relies on.
                        if (currentChat?.visitorid != null || currentChat?.status == 7) {
                            // Passes false as the ninth argument, where the networkstatus branch
                            // passes whether the first transcript call is still incomplete.
                            chatViewModel.syncMessagesTranscript(
                                currentChat!!.convID,
                                currentChat.visitorid,
                                currentChat.chid,
                                currentChat.rchatid,
                                null,
                                null,
                                null,
                                currentChat.status == 7,
                                false,
                                SyncType.Bottom,
                                null
                            )
                        }
                        // Reapplies the flow's value as read at this point, with null entries
                        // dropped.
                        val messages = chatViewModel.messagesStateFlow.value
                        if (messages != null) {
                            updateMessages(messages.filterNotNull())
                        }
                    }
                }
                message.equals("networkstatus", true) -> {
                    // Unlike wmsconnect, this updates the title and leaves the toolbar subtitle
                    // unchanged.
                    updateTitle()
                    chatViewHolder.updateConnectionStatus()
                    if (AppContext.isConnected()) {
                        val currentChat = chat
                        if (currentChat?.visitorid != null || currentChat?.status == 7) {
                            chatViewModel.syncMessagesTranscript(
                                currentChat?.convID,
                                currentChat?.visitorid,
                                currentChat!!.chid,
                                currentChat.rchatid,
                                null,
                                null,
                                null,
                                currentChat.status == 7,
                                !chatViewModel.isInitialTranscriptCallCompleted,
                                SyncType.Bottom,
                                null
                            )
                        }
                        val messages = chatViewModel.messagesStateFlow.value
                        if (messages != null) {
                            updateMessages(messages.filterNotNull())
                        }
                    }
                }
                message.equals("wms_status_change", true) -> {
                    // Only the connection indicator is refreshed, with no sync or title change.
                    chatViewHolder.updateConnectionStatus()
                }
            }
        }
    }
}
