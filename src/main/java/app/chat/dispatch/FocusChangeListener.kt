package app.chat.dispatch

import android.view.View
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import app.dorveno.DropdownViewHolder

/** Focus-change listener dispatching on [kind]. */
class FocusChangeListener(val kind: Int, val first: Any, val second: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
      when (kind) {
        0 -> { val editText = first as EditText; val holder = second as MessagesBaseViewHolder
            // Showing the keyboard is posted to the edit text, not run now. That runnable also
            // repeats the scrollToLatestMessage call below.
            if (hasFocus) { editText.post(DeferredActionRunnable2(0, view, holder, hasFocus)) }
            val listener = holder.a
            if (listener != null) { val fragment = listener as ChatFragment; if (hasFocus) { fragment.scrollToLatestMessage() } } }
        // Losing focus schedules nothing. On focus gain, DispatchTask kind 9 runs 220 ms later
        // with the focused view and the scroll view.
        1 -> if (hasFocus) { val fragment = second as Fragment; val scrollView = first as NestedScrollView
            scrollView.postDelayed(DispatchTask(view, scrollView, fragment, 9), 220L) }
        else -> { val fragment = first as PrechatFormFragment
            // For other kinds, first must be a PrechatFormFragment and second a
            // DropdownViewHolder.
            if (hasFocus) { fragment.G(second as DropdownViewHolder) } }
    } }
}
