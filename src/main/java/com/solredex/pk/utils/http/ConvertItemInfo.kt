package com.solredex.pk.utils.http

// 兑换项信息
data class ConvertItemInfo(
    val id: Long,
    val name: String?,
    val coin: Int?,
    val duration: Int?
    ,val days: Int?)
