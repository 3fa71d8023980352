package com.zoho.livechat.android.utils

import android.util.Log

/**
 * The chat SDK's shared helpers: logging and the chat settings lookups used across the SDK.
 */
object LiveChatUtil {
    private const val TAG = "SalesIQ"

    @JvmStatic
    fun log(throwable: Throwable?) {
        if (throwable != null) {
            Log.e(TAG, throwable.message ?: throwable.javaClass.name, throwable)
        }
    }

    @JvmStatic
    fun log(message: String?) {
        if (message != null) {
            Log.d(TAG, message)
        }
    }
}
