/*
 * Dispatches a single View click to one of several unrelated screens, picking the action from kind
 * and casting state and payload to the types that branch expects. Whoever builds the handler must
 * pair kind with matching state and payload objects: the casts are only checked when the view is
 * clicked, so a mismatch fails then, not at construction. The clicked view argument is never read.
 */
package app.person.actions

import android.view.View
import app.pay.CouponDialogEntry
import app.pay.CouponOptionAdapter
import app.ui.ChatViewHolder
import com.solredex.pk.entity.User
import com.solredex.pk.ui.vip.PayNativeFragment
import app.pay.PlanGridViewHolder
import com.solredex.pk.utils.http.ConvertItemInfo
import com.solredex.pk.utils.http.PlanInfo
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import app.dorveno.DropdownViewHolder

class ClickHandler(
    val kind: Int,
    val state: Any?,
    val payload: Any?,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val s = state
        val p = payload
        when (kind) {
            // Kind 0 is what ConvertItemAdapter uses: state is its onExchange lambda and payload
            // the bound ConvertItemInfo, so the click hands that row's item to the callback.
            0 -> {
                (s as (ConvertItemInfo) -> Unit)(p as ConvertItemInfo)
            }

            1 -> {
                (s as ChildToolboxAdapter).onItemClick.invoke(p as User.ToolboxItem)
            }

            2 -> {
                // The pair holds two numbers, and Number.toInt accepts Int or Long boxes alike,
                // e.g. Pair(3L, 7) calls showAlert(3, 7).
                val pair = p as Pair<*, *>
                (s as PayNativeFragment).showAlert((pair.first as Number).toInt(), (pair.second as Number).toInt())
            }

            3 -> {
                (s as CouponOptionAdapter).onClick.invoke(p as CouponDialogEntry)
            }

            // Only the plan's id is forwarded, not the whole PlanInfo.
            4 -> (s as PlanGridViewHolder).onPlanClick.invoke((p as PlanInfo).id)
            // Kind 6 resets the chat input: elevation and the height percent drop to 0, the
            // attachment panel is shown, an active edit has its text put back, and
            // resetMessageActionState runs last in every case.
            6 -> {
                val holder = s as ChatViewHolder
                val fragment = p as ChatFragment
                holder.chatLayout.elevation = 0f
                fragment.setupWindowInsets()
                fragment.setChatViewHeightPercent(0f)
                holder.attachmentPanel.visibility = View.VISIBLE
                if (fragment.chatViewModel.currentEditMessage.value != null) {
                    // Restore the original text when leaving edit mode
                    val chatViewHolder = fragment.chatViewHolder
                    val content = fragment.chatViewModel.originalMessageContent.value.toString()
                    val messageEditText = chatViewHolder.messageEditText
                    messageEditText.setText(content)
                    // Places the cursor after the restored text, at an index equal to its length.
                    messageEditText.setSelection(messageEditText.length())
                }
                fragment.chatViewModel.resetMessageActionState()
            }

            else -> {
                val host = s as PrechatFormFragment
                val holder = p as DropdownViewHolder
                // If neither the layout nor the dropdown has focus, the first click only moves
                // focus to the layout; a click while either is focused opens the department list.
                if (!holder.layout.hasFocus() && !holder.dropdown.hasFocus()) {
                    holder.layout.requestFocus()
                } else {
                    host.showDepartments()
                }
            }
        }
    }
}
