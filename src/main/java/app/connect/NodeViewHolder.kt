package app.connect

import androidx.recyclerview.widget.RecyclerView

import com.solredex.pk.databinding.ItemSelectNodeBinding
import app.ui.util.SelectionFunctionAdapter

/**
 * indented is fixed when the holder is created and holds for the row's lifetime.
 */
class NodeViewHolder(
    val binding: ItemSelectNodeBinding,
    val onNodeClick: SelectionFunctionAdapter,
    val indented: Boolean
) : RecyclerView.ViewHolder(binding.root)
