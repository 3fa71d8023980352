/*
 * Binds a section's list of toolbox entries to child rows, each showing a title, description and
 * icon, and reports taps on a row through onItemClick. Each holder is a ChildViewHolder built from
 * the inflated row binding together with this adapter.
 */
package app.person.actions

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.solredex.pk.databinding.ItemToolboxChildBinding
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.ChildViewHolder

class ChildToolboxAdapter(
    private val items: ArrayList<User.ToolboxItem>,
    val onItemClick: (User.ToolboxItem) -> Unit
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = android.view.LayoutInflater.from(parent.context)
        val binding = ItemToolboxChildBinding.inflate(inflater, parent, false)
        return ChildViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val childHolder = holder as ChildViewHolder
        val item = items[position]
        // lastIndex is size minus one, so with three items only position 2 hides its divider.
        val isLast = position == items.lastIndex
        val binding = childHolder.binding
        // A null name or intro shows as empty text, so a recycled row does not keep the previous
        // item's text.
        binding.childTitle.text = item.name ?: ""
        binding.childDesc.text = item.intro ?: ""
        // No divider below the last entry
        binding.childDivider.visibility = if (isLast) View.GONE else View.VISIBLE
        // The placeholder and the error drawable are the same, so an icon that is missing or fails
        // to load looks like one still loading; the cross-fade lasts 100 ms.
        Glide.with(binding.childIcon).load(item.iconUrl)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .placeholder(2131230848)
            .error(2131230848)
            .into(binding.childIcon)
        // The listener captures the item from this bind, and each rebind replaces it.
        binding.childClickArea.setOnClickListener { onItemClick(item) }
    }
}
