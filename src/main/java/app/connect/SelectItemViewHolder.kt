/*
 * Holds a group row's binding and callbacks, plus the nested NodeListAdapter that GroupAdapter
 * creates on the first active bind and then reuses.
 */
package app.connect

import androidx.recyclerview.widget.RecyclerView

import com.solredex.pk.databinding.ItemSelectItemBinding
import com.solredex.pk.entity.User

class SelectItemViewHolder(
    val binding: ItemSelectItemBinding,
    val multiSelect: Boolean,
    val onItemClick: (Int, User.Group) -> Unit,
    val onNodeClick: (NodeSection, NodeChoice) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    var nodeAdapter: NodeListAdapter? = null
}
