/*
 * Binds the NodeChoice rows of one NodeSection into cards, marking the selected tag, locking rows
 * the section does not allow, and showing a test spinner or a status dot. The caller sets section,
 * items, allowTiming and vertical, then notifies the adapter. While section is null, rows are not
 * bound. A tap on any card, locked or not, reports the section and its row to onNodeClick.
 */
package app.connect

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ItemSelectNodeBinding
import kotlin.math.roundToInt

class NodeListAdapter(
    val onNodeClick: (NodeSection, NodeChoice) -> Unit,
    val autoNodeVisible: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be set before binding; while it is null, onBindViewHolder returns early and recycled
     * rows keep their previous contents.
     */
    var section: NodeSection? = null
    var items: List<NodeChoice> = emptyList()
    /**
     * When false, only auto or URL-test rows get a status dot, because a positive urlTestTime
     * alone no longer shows one.
     */
    var allowTiming: Boolean = false
    /**
     * Stacks the badge and lock at the top end instead of centring them side by side, and swaps
     * the lock's start margin for a small top margin.
     */
    var vertical: Boolean = false

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemSelectNodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NodeViewHolder(binding, onNodeClick, autoNodeVisible)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as NodeViewHolder
        val section = section ?: return
        val item = items[position]
        val binding = vh.binding
        val context = binding.root.context

        // hasSelection is checked first, so selectedTag is compared only when the section reports
        // a current choice.
        val selected = section.hasSelection && section.selectedTag == item.tag

        // 自动节点组附带显示当前实选的节点名
        val autoSelected = item.autoSelected
        // Meta text appears only for auto or URL-test rows with a non-blank autoSelected; an
        // auto-named pick is shown with the fixed label instead of its raw name.
        val meta = if (autoSelected != null && GroupSelectUtils.isAutoOrUrlTest(item) && !autoSelected.isBlank()) {
            context.getString(2131886242, if (GroupSelectUtils.isAutoName(autoSelected)) "自动节点" else autoSelected)
        } else {
            null
        }

        val isAuto = GroupSelectUtils.isAutoOrUrlTest(item)
        // Auto rows always count as having a delay, so their dot takes the first colour even when
        // urlTestDelay is 0; other rows need a positive delay, e.g. 120 picks the first colour and
        // 0 the second.
        val hasDelay = isAuto || item.urlTestDelay > 0
        val showDot = isAuto || (allowTiming && item.urlTestTime > 0L)
        val dotColor = ContextCompat.getColor(context, if (hasDelay) 2131099823 else 2131099822)

        val tag = item.tag
        // Auto-named tags show a fixed label instead of the tag itself.
        binding.nodeName.text = if (!GroupSelectUtils.isAutoName(tag)) tag else "自动节点"
        binding.nodeName.setTextColor(ContextCompat.getColor(context, 2131099837))
        binding.nodeMeta.text = meta ?: ""
        binding.nodeMeta.visibility = if (meta != null && !meta.isBlank()) View.VISIBLE else View.GONE

        // 不可用的节点显示会员角标与锁，并降低透明度
        val enabled = section.accessible && (vh.autoNodeVisible || isAuto)
        // The check mark needs both selection and enabled, so a selected locked row shows no
        // check, though its stroke still uses the selected colour.
        binding.nodeCheck.visibility = if (enabled && selected) View.VISIBLE else View.GONE
        binding.nodeAccessStateContainer.visibility = if (!enabled) View.VISIBLE else View.GONE
        binding.nodeAccessStateContainer.orientation =
            if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        binding.nodeAccessStateContainer.gravity = if (vertical) Gravity.TOP or Gravity.END else Gravity.CENTER
        binding.nodeVipBadge.visibility = if (!enabled) View.VISIBLE else View.GONE
        binding.nodeLock.visibility = if (!enabled) View.VISIBLE else View.GONE
        (binding.nodeLock.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
            params.marginStart = if (vertical) 0 else (7 * context.resources.displayMetrics.density).roundToInt()
            // Margins are given in dp and converted with the screen density, e.g. 7dp at density
            // 3.0 rounds to 21px.
            params.topMargin = if (vertical) (2 * context.resources.displayMetrics.density).roundToInt() else 0
            params.gravity = if (vertical) Gravity.END else Gravity.CENTER_VERTICAL
            // Assigning the params back makes the view lay out again with the new margins; the
            // block is skipped if the parent does not supply LinearLayout params.
            binding.nodeLock.layoutParams = params
        }
        binding.nodeCheck.setColorFilter(ContextCompat.getColor(context, 2131099739))

        val testing = item.isTesting
        // Auto rows never show the spinner, and a testing row hides its dot, so the spinner and
        // the dot never appear together.
        binding.nodeStatusProgress.visibility = if (testing && !isAuto) View.VISIBLE else View.GONE
        binding.nodeStatusDot.visibility = if (showDot && !testing) View.VISIBLE else View.GONE
        binding.nodeStatusDot.backgroundTintList = ColorStateList.valueOf(dotColor)

        binding.nodeCard.setStrokeColor(ContextCompat.getColor(context, if (selected) 2131099739 else 2131099748))
        binding.nodeCard.setCardBackgroundColor(ContextCompat.getColor(context, 2131099832))
        binding.nodeMeta.setTextColor(ContextCompat.getColor(context, 2131099838))
        // Cards stay enabled even when locked, so taps on locked rows still reach onNodeClick.
        binding.nodeCard.isEnabled = true
        binding.nodeCard.alpha = if (enabled) 1.0f else 0.55f
        // Each bind sets a new listener that captures the current section and item, so a recycled
        // holder never reports a stale row.
        binding.nodeCard.setOnClickListener { vh.onNodeClick(section, item) }
    }

}
