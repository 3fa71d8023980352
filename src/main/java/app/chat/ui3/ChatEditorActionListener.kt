/*
 * Handles the message field's editor action by hiding the soft keyboard and consuming the event;
 * events that don't qualify return false so other handling continues.
 */
package app.chat.ui3

import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class ChatEditorActionListener(
    val fragment: ChatFragment
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The action passes on IME action 6 (EditorInfo.IME_ACTION_DONE) or on an Enter key-down
        // event, where action 0 is ACTION_DOWN and 66 is KEYCODE_ENTER. A null event passes only
        // with action 6.
        if (
            actionId != 6 && (
                    event == null ||
                            event.action != 0 ||
                            event.keyCode != 66
                    )
        ) {
            return false
        }
        (
                fragment.context?.getSystemService("input_method")
                        as InputMethodManager?
                )?.let { inputManager ->
            inputManager.hideSoftInputFromWindow(
                fragment.chatViewHolder.messageEditText.windowToken,
                0
            )
        }
        // True is returned even when no InputMethodManager was found and the keyboard stayed open.
        return true
    }

}
