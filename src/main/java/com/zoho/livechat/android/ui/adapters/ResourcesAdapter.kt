package com.zoho.livechat.android.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.ui.adapters.viewholder.ResourceViewHolder

/**
 * The articles list. It holds both the stored articles and a search's results; [isQueryEmpty]
 * picks which it shows. Search results also show each article's category, since they come from
 * every category.
 */
class ResourcesAdapter(
    private val onResourceClick: (SalesIQResource.Data) -> Unit,
) : RecyclerView.Adapter<ResourceViewHolder>() {

    var isQueryEmpty: Boolean = true

    private var allResources: List<SalesIQResource.Data> = emptyList()
    private var searchResources: List<SalesIQResource.Data> = emptyList()

    /** The rows shown now. */
    var resources: List<SalesIQResource.Data> = emptyList()
        private set

    /** Replaces both lists, redrawing only the rows that changed. */
    fun submit(all: List<SalesIQResource.Data>, searchResults: List<SalesIQResource.Data>) {
        allResources = all
        searchResources = searchResults
        val old = resources
        val newResources = if (isQueryEmpty) all else searchResults
        resources = newResources
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newResources.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition].id == newResources[newPosition].id
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == newResources[newPosition]
        }).dispatchUpdatesTo(this)
    }

    /** Redraws every row, after [isQueryEmpty] changed; [scrollToTop] brings the list back to its start. */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh(scrollToTop: Boolean) {
        resources = if (isQueryEmpty) allResources else searchResources
        notifyDataSetChanged()
        if (scrollToTop) attachedList?.scrollToPosition(0)
    }

    private var attachedList: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attachedList = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        attachedList = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceViewHolder =
        ResourceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.siq_kb_item_resource, parent, false),
            onResourceClick
        )

    override fun onBindViewHolder(holder: ResourceViewHolder, position: Int) {
        holder.bind(resources[position], showCategory = !isQueryEmpty)
    }

    override fun getItemCount(): Int = resources.size
}
