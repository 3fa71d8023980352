package app.pay

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ItemCouponOptionBinding

/** One row of the coupon picker: shows whether it is the chosen coupon and whether it can be chosen. */
class CouponOptionViewHolder(
    val adapter: CouponOptionAdapter,
    val binding: ItemCouponOptionBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /** The chosen row shows its tick and a highlighted border. */
    fun bindSelected(selected: Boolean) {
        binding.couponOptionSelectedTag.visibility = if (selected) View.VISIBLE else View.GONE
        binding.couponOptionCard.isChecked = selected
        binding.couponOptionCard.strokeWidth =
            (binding.root.resources.displayMetrics.density * (if (selected) 2 else 1)).toInt()
        binding.couponOptionCard.strokeColor = Color.parseColor(if (selected) "#FFC423" else "#E5E7EB")
    }

    /** A coupon that cannot be chosen is dimmed and ignores taps; the chosen row always stays active. */
    fun bindState(selected: Boolean, selectable: Boolean) {
        val enabled = selected || selectable
        binding.root.isEnabled = enabled
        binding.couponOptionSurface.alpha = if (enabled) 1f else 0.5f
    }
}
