/*
 * One callable class stands in for several fragment lambdas, casting its argument and result as
 * kind requires. Kinds 2 to 4 each test a PlanInfo with three checks (a fixed id, name keywords
 * and a day range), and any single match is enough. Other kinds turn a coupon into its trimmed
 * name.
 */
package app.pay

import com.solredex.pk.ui.vip.PayNativeFragment
import com.solredex.pk.utils.http.CouponOption
import com.solredex.pk.utils.http.PlanInfo

/**
 * PayNativeFragment 中多个 lambda 的统一目标。kind 区分各处调用点：
 * 0/1 把 Long 交给 onPlanClicked；2..4 判断是否为季卡/半年卡/年卡；其余取优惠券名称并去掉首尾空白。
 */
class PlanFilter<P, R>(
    val fragment: PayNativeFragment,
    val kind: Int,
) : (P) -> R {

    // The kind fixes the argument and result types; its call site's function type matches them.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: P): R {
        return when (kind) {
            0, 1 -> {
                val useDays = p as Long
                fragment.onPlanClicked(useDays)
                // Returns Unit, so these call sites must have a Unit result type.
                Unit
            }

            2 -> {
                val t = p as PlanInfo
                // A null useDays counts as 0, which lies outside every range, so such a plan
                // matches only by id or name.
                val days = t.useDays ?: 0L
                val myId = t.id == 10006L
                val myName = PayNativeFragment.planTextContains(t, "季卡", "季度", "3个月", "三个月")
                // For example, useDays 90 matches here even with an unrelated id and name, while
                // 365 fails here but passes kind 4.
                val myDays = days in 80..110
                myId || myName || myDays
            }

            3 -> {
                val t = p as PlanInfo
                val days = t.useDays ?: 0L
                val myId = t.id == 10003L
                val myName = PayNativeFragment.planTextContains(t, "半年", "半年卡", "6个月", "六个月")
                val myDays = days in 170..210
                myId || myName || myDays
            }

            4 -> {
                val t = p as PlanInfo
                val days = t.useDays ?: 0L
                val myId = t.id == 10004L
                val myName = PayNativeFragment.planTextContains(t, "年卡", "年度", "1年", "一年")
                val myDays = days in 330..400
                myId || myName || myDays
            }

            else -> {
                // A null name gives an empty result, and the cast to R requires a String-typed
                // call site.
                val c = p as CouponOption
                ((c.name ?: "").trim())
            }
        } as R
    }
}
