/*
 * Routes text changes from several inputs to their owners, with type fixed at construction. Type 0
 * filters a drop-down widget's list while the user types. Types above 3 mirror a pre-chat field
 * into its form. Types 1 to 3 act only after the text has changed, saving a group choice or
 * profile content. beforeTextChanged does nothing for any type.
 */
package app.chat.dispatch

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import rendalin.ProxyGroupHolder
import rendalin.ProxyGroupSaveAction
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.solredex.pk.database.Profile
import com.solredex.pk.databinding.ActivityEditProfileContentBinding
import com.solredex.pk.ui.profile.EditProfileContentActivity
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetDropDownViewHolder
import connect.SelectGroupHolder
import app.connect.SelectOutboundAction
import core.InputTracker
import handlers.ProfileSaveAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.dorveno.ErrorInputViewHolder
import state.InputState

/**
 * Text watcher shared by several inputs; [type] selects the owner and the view it updates.
 */
class TextChangeHandler(
    private val type: Int,
    private val owner: Any,
    private val view: Any
) : TextWatcher {

    /**
     * Takes view first and type last and reorders them for the primary constructor. view is typed
     * KeyEvent.Callback, which both View and Activity implement, so type 3 can pass its activity
     * here.
     */
    constructor(view: KeyEvent.Callback, owner: Any, type: Int) : this(type, owner, view)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (type) {
            0 -> {
                val receivedKeyString = s!!.toString().trim()
                val holder = owner as MessagesWidgetDropDownViewHolder
                // A blank query restores the full list v0. Otherwise, view is shown only when the
                // filtered result from n0 has no values, and hidden when it has some.
                if (receivedKeyString.trim().length > 0) {
                    val filteredList = MessagesWidgetDropDownViewHolder.n0(s, holder.v0)
                    if (filteredList.values.size == 0) {
                        (view as TextView).setVisibility(View.VISIBLE)
                    } else {
                        (view as TextView).setVisibility(View.GONE)
                    }
                    holder.x0.items = MessagesWidgetDropDownViewHolder.n0(s, holder.v0)
                    holder.x0.notifyDataSetChanged()
                } else {
                    holder.x0.items = holder.v0
                    holder.x0.notifyDataSetChanged()
                }
            }
            1 -> {
            }
            2 -> {
            }
            3 -> {
            }
            else -> {
                // InputTracker.start runs only while InputState reports inactive. A null s clears
                // form.n instead of storing text.
                val form = owner as PrechatFormFragment
                if (s != null) {
                    if (!InputState.isActive()) {
                        InputTracker.start()
                    }
                    form.n = s.toString()
                } else {
                    form.n = null
                }
                // The error text is refreshed from form.H() only while the field has focus and
                // already shows an error, so typing never adds an error that was not there before.
                if ((view as ErrorInputViewHolder).input.hasFocus() && view.layout.getError() != null) {
                    view.showError(form.H())
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (type) {
            0 -> {
            }
            1 -> {
                val groupId = (view as MaterialAutoCompleteTextView).text.toString()
                val holder = owner as SelectGroupHolder
                // select runs only when the typed id differs from the current selection, but the
                // save coroutine is launched on every change, even when the id is unchanged.
                if (groupId != holder.group.selected) {
                    holder.select(holder.group, groupId)
                }
                GlobalScope.launch(block = SelectOutboundAction(holder, groupId, null))
            }
            2 -> {
                val proxyGroupId = (view as MaterialAutoCompleteTextView).text.toString()
                val holder = owner as ProxyGroupHolder
                if (proxyGroupId != holder.group.selected) {
                    holder.select(holder.group, proxyGroupId)
                }
                GlobalScope.launch(block = ProxyGroupSaveAction(holder, proxyGroupId, null))
            }
            3 -> {
                // Here view is the activity and owner is the profile. The progress view is made
                // visible before ProfileSaveAction runs on Dispatchers.IO in the activity's
                // lifecycle scope. Under Kotlin's nullable toString, a null s gives the text
                // "null".
                val activity = view as EditProfileContentActivity
                val progressView = (activity.binding!! as ActivityEditProfileContentBinding).progressView
                progressView.setVisibility(View.VISIBLE)
                val text = s.toString()
                activity.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = ProfileSaveAction(
                        null,
                        owner as Profile,
                        activity,
                        text
                    )
                )
            }
            else -> {
            }
        }
    }
}
