/*
 * Holds nullable claim counts, claimed and available flags, remaining seconds, duration minutes
 * and an expiry string.
 */
package com.solredex.pk.utils.http

data class DailyFreeStatusResult(
    val claimedCount: Int?,
    val quotaTotal: Int?,
    val claimed: Boolean?,
    val available: Boolean?,
    val remainSeconds: Long?,
    val durationMinutes: Int?,
    val expireDate: String?
)
