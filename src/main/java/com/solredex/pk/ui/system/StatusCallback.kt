/*
 * Turns the reply to a request into a toast. The text comes from string resources looked up
 * through personContent. Success, and the server codes 820, 821 and 822, each map to their own
 * resource. Any other reply, including a non-2xx status or a null body, shows nothing.
 */
package com.solredex.pk.ui.system

import com.solredex.pk.R
import com.solredex.pk.utils.http.BaseResponse
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import unnamed.MessageType
import unnamed.ToastHelper
import app.util.AppContextHolder

class StatusCallback<T>(val personContent: PersonFragment.PersonContent) : ApiCallback<T> {
    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        // 请求失败
        ToastHelper.show(
            AppContextHolder.context,
            t.message.toString(),
            MessageType.ERROR
        )
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        // Each branch repeats the null check, so a null body matches no branch and shows no toast.
        if (response.raw().isSuccessful) {
            val baseResponse = response.body() as BaseResponse<*>?
            if (baseResponse != null && baseResponse.code == 200) {
                // 注销成功
                ToastHelper.show(
                    AppContextHolder.context,
                    personContent.getString(R.string.log_out_success),
                    MessageType.SUCCESS
                )
            } else if (baseResponse != null && baseResponse.code == 820) {
                // Code 820 shows the log_out_failure resource, 821 shows user_no_exist, and 822
                // shows log_out. All three use the error style.
                ToastHelper.show(
                    AppContextHolder.context,
                    personContent.getString(R.string.log_out_failure),
                    MessageType.ERROR
                )
            } else if (baseResponse != null && baseResponse.code == 821) {
                // 用户不存在
                ToastHelper.show(
                    AppContextHolder.context,
                    personContent.getString(R.string.user_no_exist),
                    MessageType.ERROR
                )
            } else if (baseResponse != null && baseResponse.code == 822) {
                // Any code other than 200, 820, 821 or 822 reaches no branch and leaves the user
                // without feedback.
                ToastHelper.show(
                    AppContextHolder.context,
                    personContent.getString(R.string.log_out),
                    MessageType.ERROR
                )
            }
        }
    }
}
