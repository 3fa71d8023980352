package app.connect

import androidx.recyclerview.widget.RecyclerView

import com.solredex.pk.databinding.ItemSelectItemBinding
import app.ui.util.SelectionFunctionAdapter

class SelectItemViewHolder(
    val binding: ItemSelectItemBinding,
    val multiSelect: Boolean,
    val onItemClick: ItemClickListener,
    val onNodeClick: SelectionFunctionAdapter
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Built on the first active bind of this holder, then reused by later binds of the same
     * holder.
     */
    var nodeAdapter: NodeListAdapter? = null
}
