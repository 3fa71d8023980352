/*
 * Routes a click from one of many chat views to its handler, using a kind code fixed at
 * construction and two untyped values whose types depend on that kind. Most kinds cast owner to a
 * view holder and hand value, a Message, either to the listener that holder keeps or to the chat
 * fragment's input-card handler. The other kinds pick a location suggestion, open a conversation
 * on a background task, or write a chosen country code into message metadata. They can also return
 * an option map to a result listener, or start an activity. A mismatch between kind and the two
 * values throws ClassCastException only when the view is clicked.
 */
package app.chat.ui

import app.chat.dispatch.CountryCodeDialogListener
import app.chat.dispatch.CountryPhoneCodesAdapter

import app.article.ui.OptionItemViewHolder


import app.dispatch.DispatchRunnable

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.maps.model.LatLng
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.LocationSuggestionAdapter
import com.zoho.livechat.android.ui.adapters.viewholder.ConversationViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetHappinessRatingViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputEmailViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputNameViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPasswordViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPhoneViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputUrlViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetLikeRatingViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetPhrasesViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetSelectionViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetStarRatingViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetTimeslotViewHolder
import com.zoho.livechat.android.ui.fragments.ConversationFragment
import com.zoho.livechat.android.utils.LiveChatUtil


import java.util.Hashtable


// Click listener shared by several chat widgets; `kind` selects the action.
class ChatActionClickListener(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val value: Any?,
) : View.OnClickListener {

    /**
     * Kind 18 has no branch of its own, so it reaches the default case. The arguments are swapped
     * so owner holds the intent and value holds the context, as that case expects.
     */
    constructor(context: Context, intent: Intent) : this(18, intent, context)

    override fun onClick(v: View) {
        when (kind) {
            // Location pick does nothing when the adapter's b_2 is null or the dialog's r is null.
            // Otherwise the item's a and b go through LiveChatUtil.getDouble to become latitude
            // and longitude, and are passed to n together with item.c.
            1 -> {
                val listener = (owner as LocationSuggestionAdapter).b_2
                if (listener != null) {
                    val widget = listener.dialogFragment
                    if (widget.r != null) {
                        val item = value as com.zoho.livechat.android.models.c_2
                        widget.n(
                            LatLng(
                                LiveChatUtil.getDouble(item.a),
                                LiveChatUtil.getDouble(item.b)
                            ),
                            item.c
                        )
                    }
                }
            }
            // The conversation is not handled on the click thread. A DispatchRunnable of kind 4
            // carrying the fragment and chat is submitted through LiveChatUtil's executor helper.
            // The adapter's callback must be a ConversationFragment or the cast throws.
            2 -> {
                val holder = owner as ConversationViewHolder
                val adapter = holder.j
                val chat = value as SalesIQChat
                val fragment = adapter.callback as ConversationFragment
                LiveChatUtil.submitTaskToExecutorServiceSafely(
                    DispatchRunnable(4, fragment, chat)
                )
            }
            // Kinds 3, 5, 13, 14, 15 and 16 differ only in holder type and field name: each passes
            // the message to that holder's listener through p0.
            3 -> {
                val holder = owner as MessagesWidgetDropDownViewHolder
                holder.q0.p0(value as Message)
            }
            // Clears the holder's w0 collection first, then dismisses the dialog passed as value.
            4 -> {
                val holder = owner as MessagesWidgetDropDownViewHolder
                holder.w0.clear()
                (value as AlertDialog).dismiss()
            }
            5 -> {
                val holder = owner as MessagesWidgetHappinessRatingViewHolder
                holder.u0.p0(value as Message)
            }
            // Kinds 6, 7, 8, 9 and 11 share this body. The holder's a field must be a
            // ChatFragment, which receives the message through onInputCardSelected.
            6 -> {
                val holder = owner as MessagesWidgetInputEmailViewHolder
                val widget = holder.a
                val message = value as Message
                (widget as ChatFragment).onInputCardSelected(message)
            }
            7 -> {
                val holder = owner as MessagesWidgetInputNameViewHolder
                val widget = holder.a
                val message = value as Message
                (widget as ChatFragment).onInputCardSelected(message)
            }
            8 -> {
                val holder = owner as MessagesWidgetInputPasswordViewHolder
                val widget = holder.a
                val message = value as Message
                (widget as ChatFragment).onInputCardSelected(message)
            }
            9 -> {
                val holder = owner as MessagesWidgetInputPhoneViewHolder
                val widget = holder.a
                val message = value as Message
                (widget as ChatFragment).onInputCardSelected(message)
            }
            // Country-code pick has three steps. It shows the chosen item's a field in the phone
            // holder's t0 view, records that value under ccode in the message metadata, and then
            // dismisses the dialog kept by the codes adapter.
            10 -> {
                val codesAdapter = owner as CountryPhoneCodesAdapter
                val dialogHolder = codesAdapter.dialogHolder
                val listener = dialogHolder.listener as CountryCodeDialogListener
                val selectedItem = value as com.zoho.livechat.android.models.b
                listener.viewHolder.t0.text = selectedItem.a

                val phoneHolder = listener.viewHolder
                // Store the chosen country code in the message's metadata
                var meta = phoneHolder.q0.d_2
                // A missing metadata table is replaced by a new Hashtable. An existing table keeps
                // its other entries, and an earlier ccode is overwritten. Hashtable rejects null
                // values, so selectedItem.a must be non-null here.
                if (meta == null) {
                    meta = Hashtable()
                }
                meta.put("ccode", selectedItem.a)
                // Written back so that a newly created table is attached to the message.
                phoneHolder.q0.d_2 = meta
                (dialogHolder.dialog as AlertDialog).dismiss()
            }
            11 -> {
                val holder = owner as MessagesWidgetInputUrlViewHolder
                val widget = holder.a
                val message = value as Message
                (widget as ChatFragment).onInputCardSelected(message)
            }
            12 -> {
                val holder = owner as MessagesWidgetLikeRatingViewHolder
                val widget = holder.v0
                // The like-rating listener v0 is checked for null. When it is null the click does
                // nothing.
                if (widget != null) {
                    widget.p0(value as Message)
                }
            }
            13 -> {
                val p = owner as MessagesWidgetPhrasesViewHolder
                p.u0.p0(value as Message)
            }
            14 -> {
                val p = owner as MessagesWidgetSelectionViewHolder
                p.A0.p0(value as Message)
            }
            15 -> {
                val p = owner as MessagesWidgetStarRatingViewHolder
                p.r0.p0(value as Message)
            }
            16 -> {
                val p = owner as MessagesWidgetTimeslotViewHolder
                p.t0.p0(value as Message)
            }
            // Option pick runs in a fixed order. The map reaches the fragment's result listener
            // first, then the keyboard is hidden, then the activity's back action closes the
            // screen. The activity!! call throws if the fragment is already detached.
            17 -> {
                val holder = owner as OptionItemViewHolder
                val map: Map<String, Any?> = value as Map<String, Any?>
                holder.listAdapter.fragment.resultListener.onResult(map)
                LiveChatUtil.hideKeyboard(holder.itemView)
                holder.listAdapter.fragment.activity!!.onBackPressed()
            }
            else -> {
                // Default case, also used by the Context and Intent constructor. A missing target
                // activity is only logged. Other exceptions, including a failed cast, still
                // propagate.
                try {
                    val activity = value as Context
                    activity.startActivity(owner as Intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("DeferredLifecycleHelper", "Failed to start resolution intent", e)
                }
            }
        }
    }
}
