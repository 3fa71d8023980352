package com.zoho.livechat.android.modules.common.data.remote.responses

import com.google.gson.annotations.SerializedName

/**
 * The envelope every chat-server answer comes in: `{"data": …}` on success, or
 * `{"error": {"code": …, "message": …}}` on failure.
 */
data class SalesIQRestResponse<T>(
    @SerializedName("data") val data: T? = null,
    @SerializedName("error") val error: Error? = null,
) {
    data class Error(
        @SerializedName("code") val code: Int? = null,
        @SerializedName("message") val message: String? = null,
    )

    val isSuccess: Boolean get() = error == null
}
