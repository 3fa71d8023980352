/*
 * When an edit text is attached, adds a TextChangeWatcher built from 1 and the callback to the
 * stored layout's edit text, if one is present.
 */
package app.ui.util

import com.google.android.material.textfield.TextInputLayout
import watchers.TextChangeWatcher

class CallbackEditTextListener(
    @JvmField val layout: TextInputLayout,
    @JvmField val callback: (String) -> Unit,
) : TextInputLayout.OnEditTextAttachedListener {
    override fun onEditTextAttached(textInputLayout: TextInputLayout) {
        layout.editText?.addTextChangedListener(TextChangeWatcher(1, callback))
    }
}
