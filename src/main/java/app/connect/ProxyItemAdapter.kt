/*
 * Binds a proxy group's items into rows showing name, type and, when a delay is known, a latency
 * marker. Premium status and the group's enabled flag decide how rows look and whether they react
 * to clicks. A click launches SelectItemAction on an IO coroutine, which reports failures back on
 * the main thread.
 */
package app.connect

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.solredex.pk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.MessageType
import unnamed.ToastHelper
import app.crash.UserPrefs
import app.util.ThemeUtils
import rendalin.ProxyGroup
import rendalin.ProxyItem
import com.solredex.pk.databinding.ViewDashboardGroupItemBinding
import io.nekohasekai.libbox.Libbox

internal class ProxyItemAdapter(
    private val groupView: ProxyGroupViewHolder,
    var group: ProxyGroup,
    var items: MutableList<ProxyItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupItemViewHolder(
            ViewDashboardGroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as GroupItemViewHolder
        val group = this.group
        val item = items[position]
        val groupViewLocal = groupView
        val isPremium = UserPrefs.isPremiumActive()
        val isActive = group.enabled && isPremium
        with(itemHolder.binding) {
            // Rows of a disabled group or a non-premium user are dimmed to 55% opacity; the
            // visibility ints follow Android's View constants, 0 visible and 8 gone.
            itemCard.setAlpha(if (isActive) 1f else 0.55f)
            itemVipBadge.setVisibility(if (!isPremium) 0 else 8)
            itemLock.setVisibility(if (!isPremium) 0 else 8)
            // Holders are recycled, so the old listener is cleared first; a premium user on a
            // disabled group ends up with no listener at all.
            itemCard.setOnClickListener(null)
            if (isActive) {
                // The row shows as selected at once; the switch runs on the service's client.
                itemCard.setOnClickListener {
                    itemHolder.binding.selectedView.visibility = View.VISIBLE
                    GlobalScope.launch(Dispatchers.IO) { SelectItemAction(group, item, itemHolder)() }
                }
            } else if (!isPremium) {
                // Without premium the group only warns that it cannot be switched by hand.
                itemCard.setOnClickListener {
                    val context = itemHolder.binding.root.context
                    ToastHelper.show(context, context.getString(R.string.group_policy_readonly), MessageType.WARNING)
                }
            }
            // 4 is invisible rather than gone, so the marker keeps its space.
            selectedView.setVisibility(
                if (isPremium && group.selectedTag == item.tag) 0 else 4
            )
            // Two specific tags are shown under one shared label; every other tag is shown as is.
            itemName.setText(
                if (item.tag == "\u81ea\u52a8\u9009\u62e9" || item.tag == "\u81ea\u52a8\u8282\u70b9") {
                    "\u81ea\u52a8\u8282\u70b9"
                } else {
                    item.tag
                }
            )
            itemType.setText(Libbox.proxyDisplayType(item.type))
            itemStatus.setVisibility(
                if (item.delayMs <= 0L) 8 else 0
            )
            val delayMs = item.delayMs
            // Without a measured delay the status stays hidden and binding ends here.
            if (delayMs <= 0L) return

            val latency = item.latency
            // The marker is chosen from latency, not delayMs: zero or below gets its own symbol,
            // then buckets up to 800, up to 1500 and above; for example 900 lands in the third.
            val emoji = when {
                latency <= 0 -> "\uD83D\uDCF6"
                latency <= 800 -> "\uD83D\uDFE2"
                latency <= 1500 -> "\uD83D\uDFE1"
                else -> "\uD83D\uDD34"
            }
            // The empty entry is filtered out, so the text is just the marker.
            itemStatus.setText(listOf(emoji, "").filter { it.isNotEmpty() }.joinToString(" "))
            itemStatus.setTextColor(
                ThemeUtils.latencyColor(root.context, latency)
            )
        }
    }
}
