/*
 * Switches a group's selected outbound to one item through a standalone libbox command client,
 * catching any failure and showing it through SelectErrorToast on the main thread.
 */
package app.connect

import rendalin.ProxyGroup
import rendalin.ProxyItem
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectItemAction(
    private val group: ProxyGroup,
    private val item: ProxyItem,
    private val holder: GroupItemViewHolder
) {
    suspend operator fun invoke() {
        runCatching {
            Libbox.newStandaloneCommandClient()
                .selectOutbound(group.tag, item.tag)
        }.onFailure { error ->
            withContext(Dispatchers.Main) {
                SelectErrorToast(holder, error)()
            }
        }
    }
}
