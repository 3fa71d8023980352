/*
 * Adds DID and Authorization headers to each request, throws IOException for non-2xx responses,
 * and clears the saved token and user when a JSON body carries code 401. The body is only peeked,
 * so the caller still gets an unread response.
 */
package com.solredex.pk.utils.http

import app.crash.DeviceIdentity
import app.util.AppContextHolder

import com.google.gson.Gson

import android.content.Context

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class HttpBaseInterceptor : Interceptor {
    companion object {
        /**
         * Peeked bodies longer than this are cut, so JSON parsing may fail and the 401 check is
         * skipped.
         */
        private const val PEEK_BODY_BYTES = 8192L
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val context = AppContextHolder.context
        val prefs = context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        val token = prefs.getString("token", null)
        // A missing or empty token still sends an empty Authorization header.
        val authToken = if (token.isNullOrEmpty()) "" else "Bearer $token"
        // If getting the ID throws, an empty DID is sent.
        val deviceUuid = runCatching { DeviceIdentity.getOrCreateDeviceUuid() }
            .getOrDefault("")

        val response = chain.proceed(
            chain.request().newBuilder()
                .header("DID", deviceUuid)
                .header("Authorization", authToken)
                .build()
        )

        if (!response.isSuccessful) {
            val code = response.code
            // Closed here because the caller never receives this response.
            response.close()
            throw IOException("请求失败，HTTP 状态码: $code")
        }

        val bodyText = runCatching {
            response.peekBody(PEEK_BODY_BYTES).string()
        }.getOrNull()

        if (!bodyText.isNullOrEmpty()) {
            val baseResponse = runCatching {
                Gson().fromJson(bodyText, BaseResponse::class.java) as? BaseResponse<*>
            }.getOrNull()
            // 401: 登录失效，清除本地令牌和用户信息
            if (baseResponse?.code == 401) {
                val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE)
                prefs.edit().remove("token").remove("user").commit()
            }
        }

        return response
    }

    class ApiException(val code: Int, message: String) : RuntimeException(message)
}
