/*
 * Holds one child row of the toolbox list for a RecyclerView, with the inflated binding as its
 * root and left public for binding data.
 */
package com.solredex.pk.ui.system

import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ItemToolboxChildBinding
import app.person.actions.ChildToolboxAdapter

class ChildViewHolder(
    private val itemListener: ChildToolboxAdapter?,
    itemBinding: ItemToolboxChildBinding
) : RecyclerView.ViewHolder(itemBinding.root) {
    val binding: ItemToolboxChildBinding = itemBinding
}
