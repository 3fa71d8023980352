/*
 * Holds one plan's details; only id is non-nullable.
 */
package com.solredex.pk.utils.http

data class PlanInfo(
    val id: Long,
    val planName: String?,
    val finalMoney: String?,
    val useDays: Long?,
    val planDesc: String?,
    val sortNum: Int?,
)
