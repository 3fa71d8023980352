package app.chat.dispatch

import android.widget.EditText
import com.google.android.material.datepicker.DateSelector
import com.zoho.livechat.android.utils.LiveChatUtil

/** Runnable that focuses an edit text and shows the keyboard, or hands the edit text to [DateSelector]. */
class FocusEditTextRunnable(val editText: EditText, val kind: Int) : Runnable {
    /**
     * Kind 0 focuses the field and opens the keyboard. Any other kind only passes the edit text to
     * DateSelector.showKeyboardWithAutoHideBehavior.
     */
    override fun run() {
      when (kind) {
        0 -> { editText.requestFocus(); LiveChatUtil.showKeyboard(editText) }
        else -> DateSelector.showKeyboardWithAutoHideBehavior(editText)
    } }
}
