package watchers

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * Text watcher of a text input's edit text. Kind 1 hands every new text to [target], a
 * `(String) -> Unit`; kind 2 clears the error of [target], a [TextInputLayout], once its text is
 * no longer blank.
 */
class TextChangeWatcher(private val kind: Int, private val target: Any) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    @Suppress("UNCHECKED_CAST")
    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        when (kind) {
            1 -> (target as (String) -> Unit)(text)
            else -> if (text.isNotBlank()) (target as TextInputLayout).error = null
        }
    }
}
