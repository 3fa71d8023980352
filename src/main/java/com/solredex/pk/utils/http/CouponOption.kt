package com.solredex.pk.utils.http

// ============ Coupon ============
data class CouponOption(
    val userCouponId: Long?,
    val templateId: Long?,
    val totalQuantity: Int?,
    val issuedQuantity: Int?,
    val remainingQuantity: Int?,
    val stock: Int?,
    val perUserLimit: Int?,
    val userLimit: Int?,
    val limitPerUser: Int?,
    val isUnlimited: Int?,
    val name: String?,
    val sourceType: String?,
    val discountType: String?,
    val discountValue: String?,
    val description: String?,
    val discountAmount: String?,
    val minOrderAmount: String?,
    val maxDiscountAmount: String?,
    val scopeType: String?,
    val scopeValue: String?,
    val selectable: Boolean?,
    val reason: String?
)
