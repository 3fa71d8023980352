package app.dispatch

import android.content.DialogInterface

/**
 * The confirm button of a one-field input dialog: hands the trimmed text to [target]. This is
 * [DispatchClickListener]'s input branch (kind 4), kept apart so the Me screen builds without that
 * dispatch class's other branches.
 */
class InputConfirmListener(
    val target: Any?,
    val payload: Any?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val editBox = payload as android.widget.EditText
        // Null text becomes an empty string, and surrounding whitespace is trimmed before
        // the callback gets it.
        val text = editBox.text?.toString().orEmpty().trim()
        val callback = target as kotlin.jvm.functions.Function1<Any, Unit>
        callback.invoke(text)
    }
}
