/*
 * Shows collapsible toolbox sections, each a header with title, description, icon and coloured tag
 * chips above a nested list of child entries. Each ToolboxSection pairs a group with its children
 * and an expanded flag. A full bind fills every view, while a "toggle" payload only re-runs the
 * holder's bind with true as its second argument. Taps on the header or the expand arrow pass the
 * adapter position to onToggle, and child taps go through ChildToolboxAdapter to onChildClick.
 */
package app.person.actions

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.chip.Chip
import com.solredex.pk.databinding.ItemToolboxSectionBinding
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.ToolboxFragment
import com.solredex.pk.ui.system.SectionViewHolder

class SectionToolboxAdapter(
    private val fragment: ToolboxFragment,
    private val items: ArrayList<ToolboxSection>,
    private val onToggle: (Int) -> Unit,
    private val onChildClick: (User.ToolboxItem) -> Unit
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = android.view.LayoutInflater.from(parent.context)
        val binding = ItemToolboxSectionBinding.inflate(inflater, parent, false)
        return SectionViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val sectionHolder = holder as SectionViewHolder
        val section = items[position]
        val item = section.group
        // Falls back to the default tag colour when the value is missing, blank or invalid
        val tagColor = try {
            // For example "#12" has the wrong length, so parseColor throws
            // IllegalArgumentException and the default is used.
            Color.parseColor(item.tagBgColor?.takeUnless { it.isBlank() } ?: "#407CEA")
        } catch (e: Exception) {
            Color.parseColor("#407CEA")
        }
        val binding = sectionHolder.binding
        val name = item.name ?: ""
        // A blank name falls back to a string resource.
        binding.sectionTitle.text = if (name.isBlank()) fragment.getString(2131887264) else name
        binding.sectionDesc.text = item.intro ?: ""
        // The arrow is turned 180 degrees while the section is expanded and left upright while it
        // is collapsed.
        binding.sectionExpand.rotation = if (section.expanded) 180.0f else 0.0f
        // Only iconify icons are tinted with the tag colour
        binding.sectionIcon.imageTintList =
            if ((item.iconUrl ?: "").contains("api.iconify.design")) ColorStateList.valueOf(tagColor) else null
        Glide.with(binding.sectionIcon).load(item.iconUrl)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .placeholder(2131230848)
            .error(2131230848)
            .into(binding.sectionIcon)
        // Chips are cleared first because a recycled holder still has the chips of the section it
        // showed before.
        binding.sectionTags.removeAllViews()
        val sectionTags = binding.sectionTags
        (item.tags ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { tag ->
            val chip = Chip(sectionTags.context)
            chip.text = tag
            chip.isClickable = false
            chip.isCheckable = false
            chip.chipBackgroundColor = ColorStateList.valueOf(tagColor)
            chip.setTextColor(-1)
            chip.textSize = 11.0f
            chip.minHeight = 0
            chip.setEnsureMinTouchTargetSize(false)
            // Sizes are dp values converted to pixels by density; for example, 24 becomes 72 px at
            // density 3.
            chip.chipMinHeight = fragment.resources.displayMetrics.density * 24
            chip.chipStartPadding = fragment.resources.displayMetrics.density * 10
            chip.chipEndPadding = fragment.resources.displayMetrics.density * 10
            chip.textStartPadding = 0.0f
            chip.textEndPadding = 0.0f
            chip.chipStrokeWidth = 0.0f
            sectionTags.addView(chip)
        }
        // The layout manager and the null item animator are set once per holder, on its first full
        // bind.
        if (binding.childRecycler.layoutManager == null) {
            binding.childRecycler.layoutManager = LinearLayoutManager(binding.root.context)
            binding.childRecycler.itemAnimator = null
        }
        // Only rebuild the child adapter when the section's list changed
        if (sectionHolder.boundChildren !== section.children) {
            sectionHolder.boundChildren = section.children
            binding.childRecycler.adapter = ChildToolboxAdapter(section.children, onChildClick)
        }
        sectionHolder.bind(section, false)
        // The lambda captures the position of this full bind; the payload path does not replace
        // it.
        val toggle = { onToggle(position) }
        binding.sectionHeader.setOnClickListener { toggle() }
        binding.sectionExpand.setOnClickListener { toggle() }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val vh = holder as SectionViewHolder
        // A "toggle" payload only updates the expand state
        if (payloads.contains("toggle")) {
            vh.bind(items[position], true)
        } else {
            super.onBindViewHolder(vh, position, payloads)
        }
    }
}
