/*
 * Pairs a non-null plan id with a list of coupon ids for preview.
 */
package com.solredex.pk.utils.http

data class CouponPreviewReq(
    val planId: Long,
    val couponIds: List<Long>
)
