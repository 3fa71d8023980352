/*
 * Starts a URL test for a proxy group through the libbox command client; if the call throws, an
 * error dialog is shown.
 */
package app.connect

import app.util.DialogUtils
import rendalin.ProxyGroup
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.testGroupUrl(
    group: ProxyGroup,
    holder: ProxyGroupViewHolder,
) {
    val failure = runCatching {
        // The adapter launches this on Dispatchers.IO, so the blocking client call stays off the
        // main thread.
        Libbox.newStandaloneCommandClient().urlTest(group.name)
    }.exceptionOrNull() ?: return
    withContext(Dispatchers.Main) {
        DialogUtils.createErrorDialog(holder.binding.root.context, failure).show()
    }
}
