package app.pay

import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.databinding.ItemPurchasePlanGridBinding
import com.solredex.pk.ui.vip.PayNativeFragment
import com.solredex.pk.utils.http.PlanInfo
import java.math.BigDecimal

/** One card of the plan grid; a tap reports the card's plan id. */
class PlanGridViewHolder(
    val binding: ItemPurchasePlanGridBinding,
    val onPlanClick: (Long) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    fun onClick(plan: PlanInfo) = onPlanClick(plan.id)

    companion object {
        /**
         * The first-purchase offer: plan 10001, a plan whose name or description names the 99
         * price, or a long plan (120 days or more) priced at 120 or less.
         */
        fun isNewUserPlan(plan: PlanInfo): Boolean {
            val planText = (plan.planName ?: "") + " " + (plan.planDesc ?: "")
            return plan.id == 10001L || planText.contains(Regex("(?<!\\d)99(?!\\d)")) ||
                ((plan.useDays ?: 0L) >= 120L &&
                    (plan.finalMoney?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO) <= BigDecimal("120"))
        }

        /** Plan 10005, a plan of more than 3650 days, or one named permanent or lifelong. */
        fun isPermanentPlan(plan: PlanInfo): Boolean =
            plan.id == 10005L || (plan.useDays ?: 0L) > 3650L || PayNativeFragment.planTextContains(plan, "永久", "终身")
    }
}
