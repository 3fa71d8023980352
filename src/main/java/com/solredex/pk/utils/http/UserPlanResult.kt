/*
 * Holds a nullable plan type, plan list and purchase recovery status.
 */
package com.solredex.pk.utils.http

data class UserPlanResult(
    val planType: Int?,
    val planList: List<PlanInfo>?,
    val purchaseRecovery: PurchaseRecoveryStatus?
)
