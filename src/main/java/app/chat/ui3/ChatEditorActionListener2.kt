/*
 * Hides the soft keyboard from the chat fragment's message field when the user presses Done or
 * Enter, and leaves the event unconsumed.
 */
package app.chat.ui3

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

internal class ChatEditorActionListener2(private val fragment: ChatFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
        // Enter counts only on its key-down event, so the key-up from the same press does nothing
        // here.
        if (i == EditorInfo.IME_ACTION_DONE || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            val inputMethodManager = fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.hideSoftInputFromWindow(fragment.chatViewHolder.messageEditText.windowToken, 0)
        }
        return false
    }

}
