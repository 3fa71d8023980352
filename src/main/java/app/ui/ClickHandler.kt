/*
 * Handles a single click by picking one of seven actions from kind, which is fixed at
 * construction. Owner, payload and extra are cast to the types that action expects, so the objects
 * passed in must match the kind. The actions cover a chat feedback dialog, picking a department,
 * replies from single and range slider widgets, node list items, switching the core's mode,
 * per-app selection and a message action sheet. Some actions only forward the click to a callback
 * on the host, while others start background work through CoroutineLauncher.
 */
package app.ui

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.callbacks.DispatchingCallback
import app.chat.actions.MessageAction
import app.chat.sync.ChatMessageTask
import app.chat.ui.ProgressViewHolder
import app.connect.NodeChoice
import app.connect.NodeSection
import app.connect.NodeViewHolder
import coroutines.CoroutineLauncher
import coroutines.ApplicationScope
import app.mappers.ValueMapper
import app.network.JsonConfig
import app.preferences.PreferenceAccessors
import app.proxy.scan.ItemCount
import app.proxy.scan.SaveSelectionTask
import app.proxy.scan.SelectionPayload
import app.settings.PreferenceKey
import app.util.ListMapper
import rendalin.RendaLinViewHolder
import rendalin.ShowErrorToast
import com.solredex.pk.ui.dashboard.OverviewFragment
import com.solredex.pk.ui.profileoverride.PerAppProxyActivity
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.bottomsheets.FormDepartmentsBottomSheet
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.DepartmentAdapter
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSliderViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import io.nekohasekai.libbox.Libbox
import java.text.NumberFormat
import java.util.Locale

/**
 * Click listener shared by several screens; [kind] selects the action and
 * [owner], [payload] and [extra] carry the objects that action works on.
 */
class ClickHandler(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind that is not 0 to 5, including a negative one, takes the message-action branch.
        when (kind) {
            0 -> {
                // Feedback dialog button
                val fb = owner as FeedbackForm
                val input = fb.feedbackInput
                // The preference defaults to false, so an unset key sends a Feedback message. Only
                // a true value tries the form's own submit, and the keyboard is hidden only when
                // trySubmit returns true. In both branches the dialog in extra is dismissed
                // afterwards, even when the submit fails.
                if (true == PreferenceAccessors.read(PreferenceKey.ShowFeedbackAfterSkip, false)) {
                    if (fb.trySubmit()) {
                        LiveChatUtil.hideKeyboard(input)
                    }
                } else {
                    LiveChatUtil.hideKeyboard(input)
                    val chat = payload as SalesIQChat
                    // The task gets the chat's chid and the Feedback message type. It is launched
                    // in ApplicationScope, not in a view's scope.
                    CoroutineLauncher.launch(
                        ApplicationScope, null, null,
                        ChatMessageTask(chat.chid, Message.e.Feedback, null), 3
                    )
                }
                (extra as Dialog).dismiss()
            }
            1 -> {
                // Department pick
                val adapter = owner as DepartmentAdapter
                // When b_2 is null the click does nothing: no progress bar is shown and no
                // department is sent.
                if (adapter.b_2 != null) {
                    val pb = payload as ProgressViewHolder
                    // The progress bar is shown before the department and a callback built around
                    // the sheet are handed on. It is not hidden here.
                    pb.progressBar.visibility = View.VISIBLE
                    val sheet = adapter.b_2.b_2 as FormDepartmentsBottomSheet
                    sheet.a.invoke(extra as Channel.Department, DispatchingCallback(10, sheet))
                }
            }
            2 -> {
                // Widget slider / range slider confirm
                val holder = owner as MessagesWidgetSliderViewHolder
                // An empty list ends the click without sending anything, as does a null fragment
                // in payload.
                val parts = MessagesWidgetSliderViewHolder.n0(holder.B)
                if (parts.isNotEmpty()) {
                    val room = payload as ChatFragment? ?: return
                    val entityType = extra as Message.e?
                    var text: String? = null
                    var json: String? = null
                    val type: Message.e
                    // For a single slider, its current value as an Int indexes parts, and that
                    // entry is both the text and the JSON. For example, a value of 2 picks
                    // parts[2].
                    if (entityType == Message.e.WidgetSlider) {
                        val idx = holder.v0.value.toInt()
                        text = parts[idx] as String
                        json = text
                        type = Message.e.WidgetSlider
                    } else {
                        val v = holder.u0
                        val raw = ListMapper.map(v.values, ValueMapper(6))
                        // With fewer than two values, text stays null and nothing is sent, even
                        // though the type is still set.
                        if (raw.size > 1) {
                            val p2 = MessagesWidgetSliderViewHolder.n0(holder.B)
                            val nf = NumberFormat.getInstance(Locale.getDefault())
                            // The first two mapped values index parts, and each entry is parsed as
                            // an Int and formatted for the default locale. For example, "1000" and
                            // "5000" give "1,000 - 5,000" in an English locale.
                            val left = p2[raw[0] as Int] as String
                            val right = p2[raw[1] as Int] as String
                            text = "${nf.format(left.toInt())} - ${nf.format(right.toInt())}"
                            // The JSON comes from a second mapping of the same slider values, with
                            // a different mapper from the one used for the indexes.
                            json = JsonConfig.JsonMapper.toJson(ListMapper.map(v.values, ValueMapper(7)))
                        }
                        type = Message.e.WidgetRangeSlider
                    }
                    // submitMessage gets the text, the chosen type, the JSON (which may be null)
                    // and null.
                    if (text != null && !TextUtils.isEmpty(text)) {
                        room.submitMessage(text, type, json, null)
                    }
                }
            }
            3 -> {
                // Forward the click to the host's item callback
                val host = owner as NodeViewHolder
                val choice = extra as NodeChoice
                host.onItemClick.invoke(payload as NodeSection, choice)
            }
            4 -> {
                // Set Clash mode; on failure report it through the view holder
                val mode = payload as String
                val fragment = extra as OverviewFragment
                // runCatching catches a failure from either call, so if setting the mode throws,
                // the updater is not restarted.
                val t = runCatching {
                    Libbox.newStandaloneCommandClient().setRendaLin(mode)
                    // Reconnecting the mode client makes the core send the modes again.
                    fragment.detailUpdater.start()
                }.exceptionOrNull()
                // Nothing is shown on success. The holder in owner is cast only when an error
                // occurred.
                t?.let {
                    // The error is shown from the application's main scope, so it is not tied to
                    // the fragment's lifecycle.
                    CoroutineLauncher.launch { ShowErrorToast(owner as RendaLinViewHolder, it).show() }
                }
            }
            5 -> {
                // Toggle app selection
                val item = extra as PerAppProxyActivity.ApplicationViewHolder
                val activity = owner as PerAppProxyActivity
                val count = payload as ItemCount
                // The new state is the inverse of the checkbox as it is bound now. The checkbox is
                // not toggled here; it is refreshed through the adapter.
                val newChecked = !item.binding.selected.isChecked
                // The add or remove result decides whether anything changed. If the uid is already
                // in the target state, nothing is refreshed or saved.
                val changed = if (newChecked) {
                    activity.selectedUids.add(count.appUid())
                } else {
                    activity.selectedUids.remove(count.appUid())
                }
                if (changed) {
                    (activity.applications as Iterable<*>).forEachIndexed { idx, s ->
                        if ((s as ItemCount).appUid() == count.appUid()) {
                            // Each row whose uid matches is refreshed with a SelectionPayload
                            // rather than through a full notify.
                            activity.adapter.notifyItemChanged(idx, SelectionPayload(newChecked))
                        }
                    }
                    // Saving runs after each real change in the activity's lifecycleScope, so it
                    // is cancelled if the activity is destroyed.
                    CoroutineLauncher.launch(activity.lifecycleScope, null, null, SaveSelectionTask(activity, null), 3)
                }
            }
            else -> {
                // Message action button
                val sheet = owner as MessageActionsBottomSheet
                val adapter = payload as MessageActionsBottomSheet.MessageOperationsAdapter
                val vh = extra as MessageActionsBottomSheet.MessageOperationsAdapter.MessageOperationViewHolder
                // The action is read at the holder's bindingAdapterPosition at click time, not at
                // a position captured at bind time.
                val action = adapter.a[vh.bindingAdapterPosition]
                sheet.a.invoke(MessageAction.copyWith(action as MessageAction, 0, sheet.e, 7))
                // dismissNow is skipped once the sheet is no longer added, because a fragment
                // without a manager cannot be dismissed.
                if (sheet.isAdded) {
                    sheet.dismissNow()
                }
            }
        }
    }
}
