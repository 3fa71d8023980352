/*
 * Holds three nullable strings: orderNo, qrcode and payUrl.
 */
package com.solredex.pk.utils.http

data class SubmitOrderResult(
    val orderNo: String?,
    val qrcode: String?,
    val payUrl: String?,
)
