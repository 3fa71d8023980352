/*
 * Holds the inflated group item binding so the adapter can reach each row's views.
 */
package app.connect

import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ViewDashboardGroupItemBinding

internal class GroupItemViewHolder(
    val binding: ViewDashboardGroupItemBinding
) : RecyclerView.ViewHolder(binding.root)
