/*
 * Shows a selection failure as a message dialog built from the row's context; it touches views, so
 * it must run on the main thread.
 */
package app.connect

import app.util.DialogUtils

internal class SelectErrorToast(
    private val holder: GroupItemViewHolder,
    private val error: Throwable
) {
    operator fun invoke() {
        val context = holder.binding.root.context
        DialogUtils.createMessageDialog(context, buildString {
            append("select outbound: ")
            append(error.localizedMessage)
        }).show()
    }
}
