/*
 * Holds plan id plus order, discount and payable amounts as nullable strings.
 */
package com.solredex.pk.utils.http

data class CouponApplyResult(
    val planId: Long?,
    val orderAmount: String?,
    val discountAmount: String?,
    val payableAmount: String?
)
