/*
 * Shows the toolbox as a vertical list of collapsible groups, each listing its items.
 * onViewCreated requests the flat list once, and the reply is split into ToolboxSection entries in
 * toolboxItems, which the adapter shares. Taps come back through toggleSection, which flips one
 * section and rebinds that row, and through openToolboxLink, which hands the item to
 * ToolboxItemClickHandler. Replies that arrive after the view is gone are dropped by checking
 * binding and isAdded.
 */
package com.solredex.pk.ui.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentToolboxBinding
import com.solredex.pk.entity.User
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.EasyCallback
import com.solredex.pk.utils.http.HttpData
import com.solredex.pk.utils.http.HttpUtils
import app.person.actions.SectionToolboxAdapter
import app.person.actions.ToolboxItemClickHandler
import app.person.actions.ToolboxSection
import unnamed.MessageType
import unnamed.ToastHelper

class ToolboxFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView, and the network callbacks check it.
     */
    var binding: FragmentToolboxBinding? = null
    private val apiService by lazy { HttpUtils.createService(ApiService::class.java) }
    /**
     * Shared with the adapter by reference, so it is filled in place and never reassigned.
     */
    val toolboxItems = ArrayList<ToolboxSection>()
    /**
     * The method references to toggleSection and openToolboxLink let the adapter call back with a
     * row position or an item.
     */
    val toolboxAdapter = SectionToolboxAdapter(this, toolboxItems, ::toggleSection, ::openToolboxLink)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentToolboxBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bindingRef = binding!!
        bindingRef.toolboxRecycler.layoutManager = LinearLayoutManager(requireContext())
        bindingRef.toolboxRecycler.adapter = toolboxAdapter
        // With no animator, full refreshes and single-row changes skip the default change
        // animations.
        bindingRef.toolboxRecycler.itemAnimator = null
        bindingRef.toolboxLoading.isIndeterminate = true
        bindingRef.toolboxLoading.visibility = View.VISIBLE
        bindingRef.toolboxEmptyText.visibility = View.GONE

        apiService.getToolboxList().enqueue(object : EasyCallback<HttpData<List<User.ToolboxItem>>> {
            override fun onSuccess(data: HttpData<List<User.ToolboxItem>>?) {
                val uiBinding = binding ?: return
                if (!isAdded) return

                uiBinding.toolboxLoading.visibility = View.GONE
                val list = data?.data
                // A null or empty reply only shows the empty text, and toolboxItems keeps its
                // earlier content.
                if (list.isNullOrEmpty()) {
                    uiBinding.toolboxEmptyText.visibility = View.VISIBLE
                    return
                }

                // Entries that are neither "group" nor "item", and items whose parentId matches no
                // group, are left out, while a group with no items still appears. For example,
                // groups with sortNum 2 and 1 list the second first, and items with sortNum 1 and
                // ids 7 and 9 list id 7 first.
                toolboxItems.clear()
                // Each group becomes a section holding its items; both are ordered by sortNum, then id.
                val order = compareBy<User.ToolboxItem> { it.sortNum }.thenBy { it.id }
                toolboxItems.addAll(list.filter { it.itemType == "group" }.sortedWith(order).map { group ->
                    ToolboxSection(group, ArrayList(list.filter { it.itemType == "item" && it.parentId == group.id }.sortedWith(order)))
                })
                toolboxAdapter.notifyDataSetChanged()
            }

            override fun onFail(exception: Exception?) {
                // The warning needs only context, so it can show even when the view is gone, but
                // the view update after it needs both binding and attachment.
                context?.let { showWarning(it.getString(R.string.network_error)) }
                val uiBinding = binding ?: return
                if (!isAdded) return

                uiBinding.toolboxLoading.visibility = View.GONE
                uiBinding.toolboxEmptyText.visibility = View.VISIBLE
            }
        })
    }

    fun showWarning(message: String) {
        val ctx = context ?: return
        ToastHelper.show(ctx, message, MessageType.WARNING)
    }

    private fun toggleSection(position: Int) {
        // A position outside the list is ignored.
        val section = toolboxItems.getOrNull(position) ?: return
        section.expanded = !section.expanded
        // Only this row is rebound, so the other sections keep their state.
        toolboxAdapter.notifyItemChanged(position)
    }

    private fun openToolboxLink(item: User.ToolboxItem) {
        // Links under the API server open in the in-app web page, others in a custom tab.
        ToolboxItemClickHandler(this)(item)
    }
}
