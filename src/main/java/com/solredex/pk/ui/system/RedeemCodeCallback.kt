/*
 * Shows a toast for each possible reply to a redeem-code request. A transport failure shows the
 * throwable's message. A 2xx HTTP reply is read as a BaseResponse, and its code picks the message.
 * On code 200 it also enqueues getUserInfo, whose UserInfoCallback saves the refreshed user into
 * the "TVPrefs" preferences. A non-2xx status shows a generic failure.
 */
package com.solredex.pk.ui.system

import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.HttpUtils
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import unnamed.MessageType
import unnamed.ToastHelper
import app.util.AppContextHolder

class RedeemCodeCallback<T>(val personContent: PersonFragment.PersonContent) : ApiCallback<T> {
    /**
     * A Throwable with a null message still gives a string here, because Kotlin's nullable
     * toString yields "null".
     */
    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        // 请求失败
        ToastHelper.show(
            AppContextHolder.context,
            t.message.toString(),
            MessageType.ERROR
        )
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        if (response.raw().isSuccessful) {
            // A null body skips the whole when block, so no toast is shown. A body of another type
            // makes this cast throw ClassCastException.
            val baseResponse = response.body() as BaseResponse<*>?
            baseResponse?.let {
                // Any code not listed falls through to the generic "兑换失败" toast. For example, 841
                // shows the already-used message, while 842 reaches the else branch.
                when (it.code) {
                    200 -> {
                        // 兑换成功
                        ToastHelper.show(
                            AppContextHolder.context,
                            "兑换成功",
                            MessageType.SUCCESS
                        )
                        // The user-info request runs asynchronously through enqueue. The success
                        // toast is already shown whether or not the refresh later succeeds.
                        val apiService = HttpUtils.createService(ApiService::class.java)
                        val userInfoCall = apiService.getUserInfo()
                        userInfoCall.enqueue(UserInfoCallback())
                    }
                    999 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            "请输入兑换码",
                            MessageType.WARNING
                        )
                    }
                    840 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            "兑换码不存在",
                            MessageType.ERROR
                        )
                    }
                    841 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            "兑换码已使用，无法继续使用",
                            MessageType.ERROR
                        )
                    }
                    999 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            "兑换码已过期，无法使用",
                            MessageType.ERROR
                        )
                    }
                    // Codes 850 to 853 each say that a running usage period blocks redemption.
                    // They name recharge, gift, redeem-code and points periods respectively, and
                    // each uses its own message.
                    850 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            "充值使用时长未到期，无法兑换",
                            MessageType.ERROR
                        )
                    }
                    853 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            "赠送使用时长未到期，无法兑换",
                            MessageType.ERROR
                        )
                    }
                    851 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            "兑换码兑换时长未到期，无法兑换",
                            MessageType.ERROR
                        )
                    }
                    852 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            "积分兑换使用时长未到期，无法兑换",
                            MessageType.ERROR
                        )
                    }
                    else -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            "兑换失败",
                            MessageType.ERROR
                        )
                    }
                }
            }
        } else {
            // A non-2xx HTTP status never reads the body, so the server's code is not shown.
            ToastHelper.show(
                AppContextHolder.context,
                "兑换失败",
                MessageType.ERROR
            )
        }
    }
}
