package com.solredex.pk.utils.http

/**
 * C 端 — 创建订单请求体：
 *   - payType：支付通道
 *   - planId：要购买的方案 ID
 *   - couponIds：使用的优惠券 ID 列表
 *   - currentNewPlanFlow：是否走新流程
 *   - payMode：支付形态，默认 'web'
 */
data class SubmitOrderReq(
    val payType: String,
    val planId: Long,
    val couponIds: List<Long> = emptyList(),
    val currentNewPlanFlow: Boolean = false,
    val payMode: String = "web",
)
