/*
 * Holds nullable plan id, order amount and coupon option lists grouped by string key.
 */
package com.solredex.pk.utils.http

data class AvailableCouponResult(
    val planId: Long?,
    val orderAmount: String?,
    val groups: Map<String, List<CouponOption>>?
)
