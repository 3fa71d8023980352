package com.solredex.pk.utils.http

/**
 * C 端 — 订单明细行：
 *   - productId：商品（方案）ID
 *   - quantity：数量，默认 1
 */
data class SubmitOrderItemReq(
    val productId: Long,
    val quantity: Int = 1,
)
