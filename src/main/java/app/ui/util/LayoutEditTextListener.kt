/*
 * Works like CallbackEditTextListener, but builds the TextChangeWatcher from 2 and the layout
 * itself, and uses the stored layout rather than the argument.
 */
package app.ui.util

import com.google.android.material.textfield.TextInputLayout
import watchers.TextChangeWatcher

class LayoutEditTextListener(@JvmField val layout: TextInputLayout) : TextInputLayout.OnEditTextAttachedListener {
    override fun onEditTextAttached(textInputLayout: TextInputLayout) {
        layout.editText?.addTextChangedListener(TextChangeWatcher(2, layout))
    }
}
