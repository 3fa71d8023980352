/*
 * Wraps a status code, nullable payload and message; msg reads the Gson "msg" field and falls back
 * to empty text when it is null.
 */
package com.solredex.pk.utils.http

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    val code: Int,
    @SerializedName("msg")
    private val rawMsg: String?,
    val data: T?
) {
    val msg: String
        get() = rawMsg ?: ""
}
