/*
 * Holds a snapshot of purchase-recovery values as one immutable record with no logic of its own,
 * so equality, hashing, copy and toString come from the data class.
 */
package com.solredex.pk.utils.http

/**
 * All 25 properties are nullable with no defaults, so every argument must be passed and readers
 * must handle null for any of them; server time appears both as a String and as a millisecond
 * Long.
 */
data class PurchaseRecoveryStatus(
    val activityKey: String?,
    val planId: Long?,
    val eligible: Boolean?,
    val hasSeenPaywall30s: Boolean?,
    val recoveryStage: Int?,
    val couponStatus: String?,
    val bonusStatus: String?,
    val coupon5Status: String?,
    val bonus10dStatus: String?,
    val couponUserCouponId: Long?,
    val discountAmount: Int?,
    val bonusDays: Int?,
    val paywallViewSeconds: Int?,
    val serverTime: String?,
    val serverTimeMillis: Long?,
    val extraBenefitWindowStart: String?,
    val extraBenefitWindowEnd: String?,
    val remainSeconds: Long?,
    val popupType: String?,
    val popupTitle: String?,
    val popupMessage: String?,
    val primaryButtonText: String?,
    val secondaryButtonText: String?,
    val displayBadge: String?,
    val displayHint: String?
)
