/*
 * Extensions on TextInputLayout that reach its inner editText: reads fall back to an empty string,
 * and writes do nothing when no edit text is attached. The lambda overload wraps the callback in a
 * CallbackEditTextListener.
 */
package app.ui.util

import androidx.annotation.ArrayRes
import com.zoho.livechat.android.R
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.addOnEditTextAttachedListener(listener: (String) -> Unit) {
    addOnEditTextAttachedListener(CallbackEditTextListener(this, listener))
}

inline val TextInputLayout.text: String
    inline get() {
        return editText?.text?.toString().orEmpty()
    }

inline fun TextInputLayout.setText(value: String) {
    editText?.setText(value)
}

inline fun TextInputLayout.setSimpleItems(@ArrayRes itemsRes: Int) {
    (editText as? MaterialAutoCompleteTextView)?.setSimpleItems(itemsRes)
}

/**
 * Returns true for blank text and sets the error only in that case; a non-blank field keeps any
 * error already shown.
 */
inline fun TextInputLayout.setErrorIfBlank(): Boolean {
    return (text.isBlank()).also {
        if (it) {
            error = context.getString(R.string.error_blank)
        }
    }
}
