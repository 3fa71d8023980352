/*
 * Selects an outbound by tag within the holder's group through a standalone libbox command client;
 * the group tag is read when invoked, and failures go to showGroupError on the main thread.
 */
package app.connect

import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectOutboundAction(
    private val groupView: ProxyGroupViewHolder,
    private val outboundTag: String
) {
    suspend operator fun invoke() {
        runCatching {
            Libbox.newStandaloneCommandClient()
                .selectOutbound(groupView.group.tag, outboundTag)
        }.onFailure {
            withContext(Dispatchers.Main) {
                showGroupError(groupView, it)
            }
        }
    }
}
