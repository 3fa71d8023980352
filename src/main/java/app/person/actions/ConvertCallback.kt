/*
 * Handles the reply to a request that returns the user's basic info, storing it and refreshing
 * PointConvertNativeFragment's coin display and item list. Only an HTTP success whose body has
 * code 200 and non-null data has any effect; other replies leave the screen as it was.
 */
package app.person.actions

import android.content.Context
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import app.util.AppContextHolder
import com.google.gson.Gson
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.PointConvertNativeFragment
import com.solredex.pk.utils.http.BaseResponse

class ConvertCallback<T>(val fragment: PointConvertNativeFragment) : ApiCallback<BaseResponse<User.UserBasicInfo>> {
    override fun onFailure(call: ApiCall<BaseResponse<User.UserBasicInfo>>, t: Throwable) {
    }

    override fun onResponse(
        call: ApiCall<BaseResponse<User.UserBasicInfo>>,
        response: ApiResponse<BaseResponse<User.UserBasicInfo>>
    ) {
        // A null binding means the fragment's view is gone, so this returns before any view access
        // and also skips saving the user.
        if (fragment.binding == null) return
        val body = response.body()
        if (response.raw().isSuccessful && body != null && body.code == 200 && body.data != null) {
            val prefsEditor = AppContextHolder.context.getSharedPreferences(
                "TVPrefs",
                Context.MODE_PRIVATE,
            ).edit()
            prefsEditor.putString("user", Gson().toJson(body.data as User.UserBasicInfo))
            // commit writes synchronously, so the saved user is on disk before the screen is
            // updated.
            prefsEditor.commit()
            fragment.convertCount = (body.data as User.UserBasicInfo).coin

            fragment.binding!!.coinValue
                .setText(fragment.convertCount.toString())
            val convertCount = fragment.convertCount
            val lastConvertId = fragment.lastConvertId
            val adapter = fragment.convertAdapter
            // The adapter reads userCoin and selectedId on every bind, so both are set before
            // notifyDataSetChanged redraws all rows with the new balance.
            adapter.userCoin = convertCount
            adapter.selectedId = lastConvertId
            adapter.notifyDataSetChanged()
        }
    }
}
