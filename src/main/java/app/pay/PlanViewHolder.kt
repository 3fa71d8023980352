package app.pay

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ItemPayPlanNativeBinding
import com.solredex.pk.ui.vip.PayNativeFragment
import com.solredex.pk.utils.http.PlanInfo

/** One row of the plan list: name, price and description; the adapter's selected plan is marked. */
class PlanViewHolder(val binding: ItemPayPlanNativeBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(plan: PlanInfo, onClick: (Long) -> Unit) {
        binding.planTitle.text = plan.planName.orEmpty()
        binding.planPrice.text = "￥" + PayNativeFragment.formatPriceString(plan.finalMoney)
        binding.planFeatures.text = plan.planDesc.orEmpty()
        val selected = (bindingAdapter as? PlanAdapter)?.selectedId == plan.id
        binding.selectedTag.visibility = if (selected) View.VISIBLE else View.GONE
        binding.planCard.isChecked = selected
        binding.planCard.setOnClickListener { onClick(plan.id) }
    }
}
