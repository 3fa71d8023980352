/*
 * Lists proxy groups, and each row holds a two-column grid of its items served by a
 * ProxyItemAdapter. On first bind a row creates its item adapter from a copy of the group's items.
 * On later binds it keeps that adapter and either reloads it or updates only the differing
 * positions. Clicking a row's URL-test button runs testGroupUrl on a background dispatcher.
 */
package app.connect

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import rendalin.ProxyGroup
import com.solredex.pk.databinding.ViewDashboardGroupBinding
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProxyGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be assigned before the list is shown; getItemCount reports 0 while it is unset.
     */
    lateinit var groups: ArrayList<ProxyGroup>

    override fun getItemCount(): Int {
        if (!::groups.isInitialized) return 0
        return groups.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only ProxyGroupViewHolder instances.
        val groupHolder = holder as ProxyGroupViewHolder
        val proxyGroup = groups[position]
        groupHolder.group = proxyGroup
        val binding = groupHolder.binding
        binding.groupName.text = proxyGroup.name
        binding.groupType.text = Libbox.proxyDisplayType(proxyGroup.type)
        // Runs on GlobalScope, so the test keeps running even if the row is recycled or the screen
        // is closed.
        binding.urlTestButton.setOnClickListener { GlobalScope.launch(Dispatchers.IO) { testGroupUrl(proxyGroup, groupHolder) } }
        val itemList = proxyGroup.items
        groupHolder.items = itemList
        val groupAdapter = groupHolder.adapter
        if (groupAdapter == null) {
            // toMutableList gives the item adapter its own list, so its in-place edits leave the
            // group's list untouched.
            val proxyItemAdapter = ProxyItemAdapter(groupHolder, proxyGroup, itemList.toMutableList())
            groupHolder.adapter = proxyItemAdapter
            binding.itemList.adapter = proxyItemAdapter
            (binding.itemList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            binding.itemList.layoutManager = GridLayoutManager(binding.root.context, 2)
        } else {
            // This must be read before the group is replaced on the next line; after that, both
            // tags would come from the same group.
            val selectionChanged = groupAdapter.group.selectedTag != proxyGroup.selectedTag
            groupAdapter.group = proxyGroup
            val items = groupAdapter.items
            // A size change or a new pick (which moves the selected marker) resets the whole list;
            // otherwise only differing positions update, so one changed item gives one notifyItemChanged.
            if (items.size != groupHolder.items.size || selectionChanged) {
                groupAdapter.items = groupHolder.items.toMutableList()
                groupAdapter.notifyDataSetChanged()
            } else {
                // Example: an old list [A, B, C] and a new list [A, X, C] rewrite only index 1.
                // Item equality decides what counts as changed.
                for ((index, element) in groupHolder.items.withIndex()) {
                    if (items[index] != element) {
                        items[index] = element
                        groupAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        // Every bind leaves the group expanded, whatever state the recycled holder had before.
        groupHolder.setExpanded(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewDashboardGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProxyGroupViewHolder(binding)
    }
}
