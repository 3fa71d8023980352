package app.connect

import androidx.recyclerview.widget.RecyclerView

import com.solredex.pk.databinding.ItemSelectNodeBinding

/**
 * autoNodeVisible is fixed when the holder is created and holds for the row's lifetime.
 */
class NodeViewHolder(
    val binding: ItemSelectNodeBinding,
    val onNodeClick: (NodeSection, NodeChoice) -> Unit,
    val autoNodeVisible: Boolean
) : RecyclerView.ViewHolder(binding.root)
