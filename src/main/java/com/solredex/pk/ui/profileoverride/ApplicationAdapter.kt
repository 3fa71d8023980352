package com.solredex.pk.ui.profileoverride

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.proxy.scan.ItemCount
import app.proxy.scan.SelectionPayload
import com.solredex.pk.databinding.ViewAppListItemBinding

/** The rows of the per-app proxy list, one per app in [applications], in that order. */
class ApplicationAdapter(
    private val applications: List<ItemCount>,
) : RecyclerView.Adapter<PerAppProxyActivity.ApplicationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PerAppProxyActivity.ApplicationViewHolder =
        PerAppProxyActivity.ApplicationViewHolder(
            ViewAppListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun getItemCount(): Int = applications.size

    override fun onBindViewHolder(holder: PerAppProxyActivity.ApplicationViewHolder, position: Int) {
        holder.bind(applications[position])
    }

    override fun onBindViewHolder(
        holder: PerAppProxyActivity.ApplicationViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // A selection change only sets the check box; any other change rebinds the whole row.
        val change = payloads.filterIsInstance<SelectionPayload>().lastOrNull()
        if (change == null) {
            holder.bind(applications[position])
        } else {
            holder.binding.selected.isChecked = change.selected
        }
    }
}
