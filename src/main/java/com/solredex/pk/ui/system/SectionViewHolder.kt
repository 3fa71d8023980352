/*
 * Holds one expandable section row and brings it in line with a ToolboxSection's expanded state:
 * the arrow's rotation and whether the child container shows.
 */
package com.solredex.pk.ui.system

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.solredex.pk.databinding.ItemToolboxSectionBinding
import app.person.actions.SectionToolboxAdapter
import app.person.actions.ToolboxSection

class SectionViewHolder(
    private val sectionAdapter: SectionToolboxAdapter?,
    itemBinding: ItemToolboxSectionBinding
) : RecyclerView.ViewHolder(itemBinding.root) {
    val binding: ItemToolboxSectionBinding = itemBinding
    var boundChildren: List<Any> = emptyList()

    /**
     * Children show only when the section is expanded and has at least one child, so an expanded
     * empty section turns the arrow to 180° but keeps the container gone. With animate, an
     * AutoTransition over sectionContainer and the arrow rotation both run for 220 ms. Otherwise
     * the rotation is set at once.
     */
    fun bind(section: ToolboxSection, animate: Boolean) {
        val hasChildren = section.expanded && section.children.isNotEmpty()
        val rotation = if (section.expanded) 180f else 0f
        val bindingRef = binding

        if (animate) {
            val transition = AutoTransition().apply { duration = 220 }
            TransitionManager.beginDelayedTransition(bindingRef.sectionContainer, transition)
            bindingRef.sectionExpand.animate().rotation(rotation).setDuration(220).start()
        } else {
            bindingRef.sectionExpand.rotation = rotation
        }

        bindingRef.childContainer.visibility = if (hasChildren) View.VISIBLE else View.GONE
    }
}
