package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource

/** One article row: its title and, outside a search, nothing more; in a search its category. */
class ResourceViewHolder(
    itemView: View,
    private val onResourceClick: ((SalesIQResource.Data) -> Unit)?,
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = ViewCompat.requireViewById(itemView, R.id.siq_kb_resource_title)
    private val subtitleView: TextView = ViewCompat.requireViewById(itemView, R.id.siq_kb_resource_subtitle)
    private var resource: SalesIQResource.Data? = null

    init {
        itemView.setOnClickListener { resource?.let { onResourceClick?.invoke(it) } }
    }

    fun bind(resource: SalesIQResource.Data, showCategory: Boolean) {
        this.resource = resource
        titleView.text = resource.title
        val category = resource.categoryName
        if (showCategory && !category.isNullOrEmpty()) {
            subtitleView.text = category
            subtitleView.visibility = View.VISIBLE
        } else {
            subtitleView.visibility = View.GONE
        }
    }
}
