/*
 * Dispatches taps from several chat and proxy-list views through one listener, where the integer
 * mode picks a branch and the four untyped slots are cast to whatever that branch needs. Audio
 * messages use modes 0 and 1 to play, pause or download. Mode 2 checks product-widget actions
 * against a selection cache, and modes 4 and 5 mark a group or proxy item selected and post a
 * follow-up action. Every other value, including 3, opens chat from the launcher. A slot holding
 * the wrong type for its mode fails with ClassCastException at the cast.
 */
package app.chat.dispatch

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.callbacks.ApplicationManager
import app.connect.ConnectFragmentAction
import app.connect.GroupItemViewHolder
import app.connect.GroupListAdapter
import app.connect.SelectItemAction
import app.livechat.actions.ActionType
import app.livechat.data.DataSource
import app.livechat.data.TriggerRepository
import app.livechat.triggers.TriggerManager
import unnamed.MessageType
import unnamed.ToastHelper
import app.util.AppContextHolder
import audio.AudioDownloadManager
import audio.AudioFileUtils
import audio.AudioPlayback
import audio.AudioPlayerThread
import audio.AudioProgressRegistry
import chat.launcher.AppConfig
import chat.launcher.LauncherBindingAction
import chat.launcher.LauncherToggleCallback
import chat.launcher.LauncherViews
import rendalin.ProxyGroup
import rendalin.ProxyItem
import rendalin.ProxyItemViewHolder
import rendalin.ProxyListAdapter
import rendalin.SelectProxyAction
import com.solredex.pk.databinding.DialogDataPrivacyConsentBinding
import com.zoho.livechat.android.databinding.SiqLauncherBinding
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAudioViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSingleProductViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil
import java.io.File
import java.util.Hashtable
import okhttp3.HttpUrl
import selection.SelectionCache
import widget.ActionRegistry
import widget.ProductAction

/**
 * interface View.OnClickListener
 *   public abstract void onClick(android.view.View)
 */
class ChatActionClickListener(
    private val source: Any?,
    private val url: Any?,
    private val message: Any?,
    private val extra: Any?,
    private val mode: Int
) : View.OnClickListener {

    /**
     * Fixes mode 1 and puts the URL builder in the url slot and the chat in the extra slot, the
     * same order in which the mode 1 branch casts them back.
     */
    constructor(
        holder: MessagesAudioViewHolder,
        message: Message,
        urlBuilder: HttpUrl.Builder,
        chat: SalesIQChat
    ) : this(holder, urlBuilder, message, chat, 1)

    /**
     * Each branch reads the same four slots with different meanings; for example, url is a String
     * in mode 0, an HttpUrl.Builder in mode 1 and a list adapter in modes 4 and 5.
     */
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val holder = source as MessagesAudioViewHolder
                val activeUrl = AudioPlayback.currentUrl
                val tappedUrl = url as String
                // When a different recording is already active, its registered progress updater is
                // given its stored progress with the true flag, and that progress is stored again
                // before the tapped one starts. With no registered updater, this step is skipped.
                if (activeUrl != null && !activeUrl.equals(tappedUrl)) {
                    val updater = AudioProgressRegistry.listeners.get(activeUrl) as AudioProgressUpdater?
                    if (updater != null) {
                        updater.updateProgress(AudioProgressRegistry.getProgress(activeUrl), true)
                        AudioProgressRegistry.setProgress(AudioProgressRegistry.getProgress(activeUrl), activeUrl)
                    }
                }
                // This decides both branches below: a playing URL gets the q0 drawable and a
                // thread started with -1, and anything else gets the p0 drawable and a thread
                // started with the current holder.w0 progress.
                val isPlaying = AudioPlayback.isPlaying(tappedUrl)
                val targetFile = extra as File
                val messageItem = message as Message
                if (isPlaying) {
                    holder.q0.setImageDrawable(
                        holder.q0(
                            holder.a0(),
                            messageItem.hasComment
                        )
                    )
                    AudioPlayerThread(
                        tappedUrl,
                        -1,
                        Uri.fromFile(targetFile),
                        messageItem.id
                    ).start()
                } else {
                    holder.q0.setImageDrawable(
                        holder.p0(
                            holder.a0(),
                            messageItem.hasComment
                        )
                    )
                    AudioPlayerThread(
                        tappedUrl,
                        holder.w0.progress,
                        Uri.fromFile(targetFile),
                        messageItem.id
                    ).start()
                }
            }
            1 -> {
                val holder = source as MessagesAudioViewHolder
                val downloadUrl = url as HttpUrl.Builder
                val messageItem = message as Message
                val conversation = extra as SalesIQChat
                // The saved file name is built from the attachment's file name and the message id
                // read as a long, and the attachment size is passed along with the chat and
                // message ids.
                AudioDownloadManager.getInstance().download(
                    messageItem.chatId,
                    messageItem.id,
                    downloadUrl,
                    AudioFileUtils.getFileName(
                        messageItem.attachment.fileName,
                        LiveChatUtil.getLong(messageItem.id)
                    ),
                    messageItem.attachment.size
                )
                // These view changes happen right after the download is queued, without waiting
                // for it to finish, and h0 then rebinds the holder with the chat and message.
                holder.r0.visibility = View.VISIBLE
                holder.t0.visibility = View.GONE
                holder.v0.setImageDrawable(
                    LiveChatUtil.changeDrawableColor(
                        holder.l(),
                        2131231511,
                        -1
                    )
                )
                holder.u0.visibility = View.VISIBLE
                holder.h0(conversation, messageItem)
            }
            2 -> {
                val holder = source as MessagesWidgetSingleProductViewHolder.ActionsAdapter
                val selectorState = SelectionCache.entries
                // A null or empty cache means nothing can match, so the branch ends early.
                if (selectorState == null || selectorState.size <= 0) {
                    ActionRegistry.actions
                    return
                }

                // An action that is already selected is not handled again
                for (index in 0 until selectorState.size) {
                    // Entries are tables keyed by the card id from holder.c; a null entry, or a
                    // card with no stored action, is skipped.
                    val selectedCard = selectorState[index] as Hashtable<*, *>?
                    if (selectedCard == null) continue

                    val selectedAction = selectedCard[holder.c.id] as ProductAction?
                    if (selectedAction == null) continue

                    // In this mode, url, message and extra hold the action's key, label and value
                    // strings, and all three must equal the stored action for the click to stop
                    // here.
                    if (selectedAction.key.equals(url as String) &&
                        selectedAction.label.equals(message as String) &&
                        selectedAction.value.equals(extra as String)
                    ) {
                        return
                    }
                }

                ActionRegistry.actions
            }
            4 -> {
                // Shows the selection mark at once, records the item name against its group in the
                // adapter, and then hands a SelectItemAction built from the group, item and holder
                // to u6.B_2.v.
                val holder = source as GroupItemViewHolder
                holder.binding.selectedView.visibility = View.VISIBLE
                val selectedItem = extra as ProxyItem
                val reportSelection = url as GroupListAdapter
                val presenter = message as ProxyGroup
                reportSelection.selectItem(presenter, selectedItem.name)
                u6.B_2.v(
                    u6.Z_2.a,
                    null,
                    null,
                    SelectItemAction(
                        presenter,
                        selectedItem,
                        holder,
                        null
                    ),
                    3
                )
            }
            5 -> {
                // Does the same steps as mode 4 for a proxy-list row, but posts SelectProxyAction
                // instead.
                val holder = source as ProxyItemViewHolder
                holder.binding.selectedView.visibility = View.VISIBLE
                val selectedItem = extra as ProxyItem
                val reportSelection = url as ProxyListAdapter
                val presenter = message as ProxyGroup
                reportSelection.selectItem(presenter, selectedItem.name)
                u6.B_2.v(
                    u6.Z_2.a,
                    null,
                    null,
                    SelectProxyAction(
                        presenter,
                        selectedItem,
                        holder,
                        null
                    ),
                    3
                )
            }
            else -> {
                // Reached for mode 3 and any value not listed above. Here source is the launcher
                // config, url the toggle button, message the launcher views and extra the launcher
                // binding.
                val holder = source as AppConfig
                val toggleButton = url as MobilistenToggleFAB
                val placeholderController = message as LauncherViews
                val launcherBinding = extra as SiqLauncherBinding
                val activity = ApplicationManager.currentActivity
                val triggerAction = ActionType.Clicked
                // Evaluates the Clicked trigger from cached data and preferences, and the result
                // decides whether chat may open immediately.
                val triggerEvent =
                    (TriggerManager.triggerEventStore.value as TriggerRepository).evaluate(
                        triggerAction,
                        null,
                        DataSource.CacheAndPreferences,
                    )
                val chatLaunchStatus = triggerEvent.value
                // On success, opening is allowed only when the result carries a value; on failure,
                // it is allowed only when tracking is disabled. For example, a failed evaluation
                // with tracking on gives false.
                val canOpenChatImmediately = if (triggerEvent.isSuccess) {
                    chatLaunchStatus != null
                } else {
                    !UTSUtil.isTrackingEnabled()
                }
                // The fifth argument is also true when the widget-interaction wait check says so,
                // so a false result above does not by itself make it false.
                LiveChatUtil.openChat(
                    activity,
                    null as String?,
                    false,
                    true,
                    canOpenChatImmediately || UTSUtil.shouldWaitForWidgetInteractionTrigger(),
                    true,
                    null as Message?,
                    LauncherBindingAction(
                        0,
                        placeholderController,
                        launcherBinding
                    ),
                    null,
                )
                // The toggle button is switched with false after the open request, and its
                // callback receives the config and the launcher binding.
                toggleButton.q(false, LauncherToggleCallback(holder, launcherBinding))
            }
        }
    }
}
