/*
 * Asks the libbox command client to set a group's expanded state and shows an error dialog only if
 * that call throws.
 */
package app.connect

import app.util.DialogUtils
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.expandGroup(
    holder: ProxyGroupViewHolder,
    expand: Boolean,
) {
    val failure = runCatching {
        Libbox.newStandaloneCommandClient().setGroupExpand(holder.group.name, expand)
    }.exceptionOrNull() ?: return
    // The dialog is built and shown on the main dispatcher, whatever dispatcher the caller runs
    // on.
    withContext(Dispatchers.Main) {
        DialogUtils.createErrorDialog(holder.binding.root.context, failure).show()
    }
}
