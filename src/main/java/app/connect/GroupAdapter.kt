/*
 * Shows each selector group as a card whose colours, tag and check icon reflect whether it is
 * selected, active, default or plain. Only the active card shows a node section. That section is
 * picked from the group's node state, taken from nodeStates or, when that has no entry, from
 * runtimeNodeStates. Its choices feed a per-row NodeListAdapter laid out as a grid. The setters
 * replace the state maps or ids and rebind every row, and taps on groups and nodes go out through
 * onItemClick and onNodeClick.
 */
package app.connect

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solredex.pk.R
import com.solredex.pk.databinding.ItemSelectItemBinding
import com.solredex.pk.entity.User
import app.chat.dispatch.ScaleTouchListener
import kotlin.math.roundToInt

/**
 * Adapter for selector groups. The active group expands inline to show
 * the node section that matches it, listed in a grid of [spanCount] columns.
 */
class GroupAdapter(
    var items: List<User.Group>,
    var selectedId: String?,
    var activeId: String?,
    activeTag: String?,
    private var nodeStates: Map<String, NodeHolder>,
    private var runtimeNodeStates: Map<String, NodeHolder>,
    var spanCount: Int,
    val multiSelect: Boolean,
    val onItemClick: (Int, User.Group) -> Unit,
    val onNodeClick: (NodeSection, NodeChoice) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both state setters copy the given map with toMap, so later changes to the caller's mutable
     * map don't reach the adapter until a setter is called again.
     */
    fun setNodeStates(nodeStates: Map<String, NodeHolder>) {
        this.nodeStates = nodeStates.toMap()
        notifyDataSetChanged()
    }

    /**
     * Runtime states supply a group's section only when nodeStates has no entry for that group id,
     * but a node in either map turns on timing for the node list.
     */
    fun setRuntimeNodeStates(runtimeNodeStates: Map<String, NodeHolder>) {
        this.runtimeNodeStates = runtimeNodeStates.toMap()
        notifyDataSetChanged()
    }

    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun setSelection(selectedId: String?, activeId: String?) {
        this.selectedId = selectedId
        this.activeId = activeId
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Binds a row in this order: subtitle, then card styling from the selected, active or default
     * state, then the active-card overrides and stroke width, then the section lookup and node
     * grid for the active card, and last the tap listeners.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SelectItemViewHolder
        val item = items[position]
        // The mutable properties are read into locals once, so the whole bind uses one consistent
        // set of values.
        val selectedId = selectedId
        val activeId = activeId
        val nodeHolder = nodeStates[item.id]
        val runtimeNodeHolder = runtimeNodeStates[item.id]
        val spanCount = spanCount
        viewHolder.binding.apply {
            val context = root.context
            val isGroupSelected = item.id == selectedId
            // isDefault is an Int, and only 1 counts as default.
            val isGroupDefault = item.isDefault == 1
            val isGroupActive = item.id == activeId
            val isAutoItem = GroupSelectUtils.isAutoGroup(item)

            // A missing or blank icon falls back to a placeholder glyph.
            iconText.text = item.icon?.takeUnless { it.isBlank() } ?: "◎"
            itemTitle.text = item.groupName

            // A null subtitle hides the view through the isNullOrBlank check below, so selected
            // groups show no subtitle line at all.
            val subtitle = when {
                isGroupSelected -> null
                isGroupDefault -> context.getString(R.string.auto_phase_default_status)
                else -> context.getString(R.string.auto_phase_auto_status)
            }
            itemSubtitle.isVisible = !subtitle.isNullOrBlank()
            itemSubtitle.text = subtitle.orEmpty()

            // Branch order sets precedence: selected beats active, and active beats default. A
            // group that is both selected and active keeps the amber selected styling but gets the
            // filled check instead of the link icon.
            when {
                isGroupSelected -> {
                    stateTag.isVisible = true
                    stateTag.text = context.getString(R.string.auto_phase_used)
                    stateTag.setBackgroundResource(R.drawable.autoselect_tag_used)
                    stateTag.setTextColor(ContextCompat.getColor(context, R.color.autoselect_text_amber))
                    stateCheck.isVisible = true
                    stateCheck.setImageResource(
                        if (isGroupActive) R.drawable.autoselect_check_fill_green
                        else R.drawable.autoselect_ic_link
                    )
                    root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.autoselect_surface_amber))
                    root.strokeColor = ContextCompat.getColor(context, R.color.autoselect_line_green)
                    iconBadge.setCardBackgroundColor(ContextCompat.getColor(context, R.color.autoselect_icon_amber))
                    iconText.setTextColor(ContextCompat.getColor(context, R.color.autoselect_text_amber))
                    itemAccent.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.autoselect_green)
                    )
                }

                isGroupActive -> {
                    stateTag.isVisible = false
                    stateCheck.isVisible = true
                    stateCheck.setImageResource(R.drawable.autoselect_check_fill_green)
                    root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.autoselect_surface_green))
                    root.strokeColor = ContextCompat.getColor(context, R.color.autoselect_green)
                    iconBadge.setCardBackgroundColor(ContextCompat.getColor(context, R.color.autoselect_icon_green))
                    iconText.setTextColor(ContextCompat.getColor(context, R.color.autoselect_green))
                    itemAccent.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.autoselect_green)
                    )
                }

                isGroupDefault -> {
                    stateTag.isVisible = true
                    stateTag.text = context.getString(R.string.auto_phase_default)
                    stateTag.setBackgroundResource(R.drawable.autoselect_tag_default)
                    stateTag.setTextColor(ContextCompat.getColor(context, R.color.autoselect_text_amber))
                    stateCheck.isVisible = false
                    root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.autoselect_surface_green))
                    root.strokeColor = ContextCompat.getColor(context, R.color.autoselect_line_green)
                    iconBadge.setCardBackgroundColor(ContextCompat.getColor(context, R.color.autoselect_icon_green))
                    iconText.setTextColor(ContextCompat.getColor(context, R.color.autoselect_green))
                    itemAccent.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.autoselect_icon_amber)
                    )
                }

                else -> {
                    stateTag.isVisible = false
                    // Plain auto groups hide the outline circle, so only plain non-auto groups
                    // show the empty selection marker.
                    stateCheck.isVisible = !isAutoItem
                    stateCheck.setImageResource(R.drawable.autoselect_circle_outline)
                    root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.autoselect_surface_green))
                    root.strokeColor = ContextCompat.getColor(context, R.color.autoselect_line_green)
                    iconBadge.setCardBackgroundColor(ContextCompat.getColor(context, R.color.autoselect_icon_green))
                    iconText.setTextColor(ContextCompat.getColor(context, R.color.autoselect_text_amber))
                    itemAccent.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.autoselect_line_green)
                    )
                }
            }

            // This runs after the when, so an active card is white whichever branch styled it,
            // including the amber selected branch.
            if (isGroupActive) {
                root.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            }

            // Active cards drop the stroke. Other cards get one dp rounded to whole pixels, at
            // least 1: for example, density 2.75 gives 3 pixels and density 0.4 gives 1.
            root.strokeWidth = if (isGroupActive) 0 else context.resources.displayMetrics.density.roundToInt().coerceAtLeast(1)
            // The tint is applied on every bind, even when stateCheck is hidden.
            stateCheck.setColorFilter(ContextCompat.getColor(context, R.color.autoselect_green))

            // hasNodes looks at both maps, while holder prefers the nodeStates entry and uses the
            // runtime entry only when the first is missing.
            val hasNodes = (nodeHolder?.node != null) || (runtimeNodeHolder?.node != null)
            val holder = nodeHolder ?: runtimeNodeHolder

            nodeSection.isVisible = isGroupActive

            if (isGroupActive) {
                val rawNode = holder?.node
                var section: NodeSection? = null
                // With no node data, section stays null: the empty text shows and the row's
                // existing node adapter is not updated.
                if (rawNode != null) {
                    val isAuto = GroupSelectUtils.isAutoGroup(item)
                    val primary = rawNode.primary
                    // Auto groups always use the primary section. Other groups search
                    // sectionsByTag and fall back to primary.
                    section = if (isAuto) {
                        primary
                    } else {
                        // Keys are trimmed before lookup, and a missing selectorTag becomes empty
                        // and is skipped. In the loose match, name "hk" matches a section tagged
                        // "HK Nodes", and a tag "HK" matches name "HK Premium". The first match in
                        // the map's iteration order wins, and a section with an empty selectorTag
                        // matches any non-empty name.
                        val groupName = item.groupName.trim()
                        val groupId = item.id.trim()
                        val selectorTag = item.selectorTag?.trim().orEmpty()
                        // Try each non-empty key in turn, then a loose name match, then the primary section
                        sequenceOf(selectorTag, groupName, groupId)
                            .filter { it.isNotEmpty() }
                            .firstNotNullOfOrNull { rawNode.sectionsByTag[it] }
                            ?: rawNode.sectionsByTag.values.firstOrNull { thisSection ->
                                groupName.isNotEmpty() && (
                                    thisSection.selectorTag.contains(groupName, true) ||
                                        groupName.contains(thisSection.selectorTag, true)
                                )
                            }
                            ?: primary
                    }
                }

                // A null section gives an empty choice list, so only the empty message shows.
                val choices = section?.choices.orEmpty()
                val hasChoices = choices.isNotEmpty()
                // The wording of the empty message depends on the holder's runtime type being
                // SectionNodeAdapter, not on the group kind.
                val isIndented = holder is SectionNodeAdapter
                nodeRecyclerView.isVisible = hasChoices
                nodeEmptyText.isVisible = !hasChoices
                nodeEmptyText.text = if (isIndented)
                    root.context.getString(R.string.connect_node_section_empty)
                else
                    root.context.getString(R.string.connect_node_empty)

                // The NodeListAdapter is created once per view holder and reused on later binds.
                // Because its layout manager is only built at creation, the span count is applied
                // again below on every bind.
                if (section != null) {
                    var nodeAdapter = viewHolder.nodeAdapter
                    if (nodeAdapter == null) {
                        // The callback and autoNodeVisible come from the view holder, so they keep
                        // the values set when the row was created.
                        nodeAdapter = NodeListAdapter(
                            onNodeClick = viewHolder.onNodeClick,
                            autoNodeVisible = viewHolder.multiSelect
                        )
                        viewHolder.nodeAdapter = nodeAdapter
                        nodeRecyclerView.layoutManager =
                            NonScrollingGridLayoutManager(root.context, spanCount)
                        nodeRecyclerView.adapter = nodeAdapter
                        // Change animations and overscroll effects are turned off for the nested
                        // grid.
                        nodeRecyclerView.itemAnimator = null
                        nodeRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
                    }
                    val layoutManager = nodeRecyclerView.layoutManager
                    if (layoutManager is GridLayoutManager) {
                        layoutManager.spanCount = spanCount
                    }
                    // Example: spanCount 1 gives vertical = false, and spanCount 3 gives true.
                    val isVertical = spanCount > 1
                    // All fields are set before the full refresh, so the node adapter redraws with
                    // the new section, timing flag, orientation and items together.
                    nodeAdapter.section = section
                    nodeAdapter.allowTiming = hasNodes
                    nodeAdapter.vertical = isVertical
                    nodeAdapter.items = choices
                    nodeAdapter.notifyDataSetChanged()
                }
            }

            // The listener captures the position from this bind, so it stays correct only until
            // the list changes and the row is rebound.
            root.setOnClickListener {
                onItemClick.invoke(position, item)
            }

            // A new ScaleTouchListener replaces the old one on every bind.
            root.setOnTouchListener(ScaleTouchListener(2))
        }
    }

    /**
     * There is a single view type: every row gets the adapter's multiSelect flag and both
     * callbacks when it is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemSelectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SelectItemViewHolder(binding, multiSelect, onItemClick, onNodeClick)
    }
}
