/*
 * Wraps one convert-list item's binding as a RecyclerView row, with its root as the item view.
 */
package com.solredex.pk.ui.system

import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ItemPointConvertNativeBinding

class ConvertViewHolder(val binding: ItemPointConvertNativeBinding) :
    RecyclerView.ViewHolder(binding.root)
