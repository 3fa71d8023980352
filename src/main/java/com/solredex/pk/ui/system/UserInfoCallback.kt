/*
 * Saves the profile from a successful getUserInfo reply into the "TVPrefs" preferences, as Gson
 * JSON under the key "user". A failed call, a non-2xx status, a code other than 200, or null data
 * leaves any stored value untouched.
 */
package com.solredex.pk.ui.system

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.solredex.pk.entity.User
import com.solredex.pk.utils.http.BaseResponse
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import app.util.AppContextHolder

class UserInfoCallback<T> : ApiCallback<T> {
    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        // 请求失败
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        if (response.raw().isSuccessful) {
            val baseResponse = response.body() as BaseResponse<*>?
            if (baseResponse != null && baseResponse.code == 200) {
                val user = baseResponse.data as User.UserBasicInfo?
                user?.let {
                    // Mode 0 is Context.MODE_PRIVATE.
                    val sharedPreferences: SharedPreferences =
                        AppContextHolder.context.getSharedPreferences("TVPrefs", 0)
                    // With commit = true, the write finishes on disk before onResponse returns,
                    // rather than being queued as apply would do.
                    sharedPreferences.edit(commit = true) {
                        putString("user", Gson().toJson(it))
                    }
                }
            }
        }
    }
}
