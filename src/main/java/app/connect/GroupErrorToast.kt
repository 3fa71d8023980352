/*
 * Shows a failed group action as an error dialog built from the group row's view context.
 */
package app.connect

import app.util.DialogUtils

internal suspend fun showGroupError(
    holder: ProxyGroupViewHolder,
    error: Throwable,
) {
    DialogUtils.createErrorDialog(holder.binding.root.context, error).show()
}
