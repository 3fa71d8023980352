package app.connect

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ViewDashboardGroupBinding
import rendalin.ProxyGroup
import rendalin.ProxyItem

/**
 * One outbound group on the groups screen: its header and, while expanded, its members in
 * [ViewDashboardGroupBinding.itemList].
 */
class ProxyGroupViewHolder(val binding: ViewDashboardGroupBinding) : RecyclerView.ViewHolder(binding.root) {

    lateinit var group: ProxyGroup
    var items: List<ProxyItem> = emptyList()
    internal var adapter: ProxyItemAdapter? = null

    /** Shows or hides the member list; the expand button turns to point up while expanded. */
    fun setExpanded(expanded: Boolean) {
        binding.itemList.visibility = if (expanded) View.VISIBLE else View.GONE
        binding.expandButton.rotation = if (expanded) 180f else 0f
    }
}
