/*
 * Shows purchase plans as grid cards. plans, selectedId and hint are plain fields that do not
 * notify the adapter, so the owner must trigger a rebind after changing them. Each bind derives
 * background, badge, price, duration, an approximate monthly price and marketing text from one
 * PlanInfo, using PlanGridViewHolder's first-purchase and permanent checks. Card clicks go through
 * the holder, which receives the constructor's onClick.
 */
package app.pay

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.solredex.pk.utils.http.PlanInfo
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/** 网格套餐卡片适配器 */
class PlanGridAdapter(onClick: (Long) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val plans = java.util.ArrayList<PlanInfo>()
    val onClick = onClick
    var selectedId: Long? = null
    var hint: String = ""
    override fun getItemCount() = plans.size
    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val b = com.solredex.pk.databinding.ItemPurchasePlanGridBinding.inflate(
            android.view.LayoutInflater.from(parent.context), parent, false
        )
        return PlanGridViewHolder(b, onClick)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val planHolder = holder as PlanGridViewHolder
        val plan = plans[position]
        val selectedId = this.selectedId
        val hint = this.hint
        val selected = selectedId != null && plan.id == selectedId
        val firstPurchase = PlanGridViewHolder.isNewUserPlan(plan)
        val permanent = PlanGridViewHolder.isPermanentPlan(plan)
        val binding = planHolder.binding
        val context = binding.root.context

        // First-purchase wins over permanent when choosing the background color resource.
        val backgroundRes = if (firstPurchase) 2131100756 else if (permanent) 2131100755 else 2131100754
        binding.planGridCard.setCardBackgroundColor(ContextCompat.getColor(context, backgroundRes))
        binding.planGridCard.strokeColor = ContextCompat.getColor(context, 2131100763)
        // A selected card gets a 2dp stroke scaled by screen density; other cards get zero width.
        binding.planGridCard.strokeWidth =
            (binding.root.resources.displayMetrics.density * (if (selected) 2 else 0)).toInt()

        // Branch order matters. A null useDays counts as 0 and gets the month label, and the 10006
        // id test follows the 35-day test, so that id gets the season label only when useDays
        // exceeds 35.
        binding.planGridBadge.text = when {
            PlanGridViewHolder.isNewUserPlan(plan) -> "首购福利"
            PlanGridViewHolder.isPermanentPlan(plan) -> "永久套餐"
            (plan.useDays ?: 0L) <= 35L -> "月卡"
            plan.id == 10006L -> "季卡"
            (plan.useDays ?: 0L) in 80L..110L -> "季卡"
            (plan.useDays ?: 0L) in 170L..210L -> "半年卡"
            (plan.useDays ?: 0L) in 330L..400L -> "年卡"
            else -> "会员套餐"
        }

        val planName = plan.planName.orEmpty()
        binding.planGridTitle.text = if (planName.isBlank()) "套餐" else planName

        // A blank or unparseable finalMoney shows a dash, and 19.90 prints as 19.9.
        val price = plan.finalMoney?.trim()?.takeIf { it.isNotEmpty() }?.toBigDecimalOrNull()
        val priceText = price
            ?.let { if (it.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else it.stripTrailingZeros() }
            ?.toPlainString() ?: "-"
        binding.planGridPrice.text = "￥$priceText"

        // Anything over 3650 days is shown as permanent duration.
        binding.planGridDuration.text = plan.useDays?.let { days ->
            if (days > 3650L) "获取永久时长" else "获取时长${days}天"
        } ?: "获取时长待定"

        binding.planGridMonthly.text = plan.useDays?.let { days ->
            if (days <= 0L || days > 3650L) {
                "长期使用更省心"
            } else {
                val money = plan.finalMoney?.trim()?.takeIf { it.isNotEmpty() }?.toBigDecimalOrNull()
                if (money != null) {
                    // 按每 30 天折算月均价格
                    val months = BigDecimal(days).divide(BigDecimal("30"), 4, RoundingMode.HALF_UP)
                    val perMonth = money.divide(months, 1, RoundingMode.HALF_UP)
                    "约￥" + (if (perMonth.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else perMonth.stripTrailingZeros())
                        .toPlainString() + "/月"
                } else {
                    ""
                }
            }
        } ?: ""

        binding.planGridMarketing.text = when {
            firstPurchase -> "新用户首购专享 · 错过不再显示"
            permanent -> "一次开通，永久使用"
            else -> "会员权益立即生效"
        }
        binding.planGridMarketing.setTextColor(ContextCompat.getColor(context, 2131100757))
        // The recovery hint appears only on first-purchase cards and only when the hint is not
        // blank.
        binding.planGridRecoveryHint.visibility = if (firstPurchase && hint.isNotBlank()) View.VISIBLE else View.GONE
        binding.planGridRecoveryHint.text = if (!firstPurchase) "" else hint
        binding.planGridRefundBenefit.visibility = View.GONE
        binding.planGridDeviceBenefit.visibility = View.GONE
        binding.planGridSelectedTag.visibility = if (selected) View.VISIBLE else View.GONE
        // The holder's onClick receives the whole plan, not just its id.
        binding.planGridCard.setOnClickListener { planHolder.onClick(plan) }
    }
}
