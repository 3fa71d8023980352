/*
 * One FAQ entry with question, answer, scene, appType, sortNum and status, all nullable.
 */
package com.solredex.pk.utils.http

data class CmsFaqItem(
    val id: Long?,
    val scene: String?,
    val appType: String?,
    val question: String?,
    val answer: String?,
    val sortNum: Int?,
    val status: Int?
)
