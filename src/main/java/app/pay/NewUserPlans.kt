/*
 * Bundles six optional plans, one slot per billing term; any slot may be null.
 */
package app.pay

import com.solredex.pk.utils.http.PlanInfo

data class NewUserPlans(
    val promo: PlanInfo?,
    val month: PlanInfo?,
    val quarter: PlanInfo?,
    val halfYear: PlanInfo?,
    val year: PlanInfo?,
    val lifetime: PlanInfo?
)
