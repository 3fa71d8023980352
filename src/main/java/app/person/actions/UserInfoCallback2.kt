/*
 * Handles the basic user info reply for the task screen. A 200 response with data is written as
 * JSON under the "user" key in the TVPrefs preferences, and then the coin label is set from
 * UserPrefs.getCurrentUser(). onFailure returns without touching the view.
 */
package app.person.actions

import android.content.Context
import app.crash.UserPrefs
import app.util.AppContextHolder
import com.google.gson.Gson
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.TaskFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.HttpBaseInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoCallback2(private val fragment: TaskFragment) : Callback<BaseResponse<User.UserBasicInfo>> {

    override fun onFailure(call: Call<BaseResponse<User.UserBasicInfo>>, t: Throwable) {
        if (!fragment.isBindingReady()) return
        val isApiError = t is HttpBaseInterceptor.ApiException
    }

    override fun onResponse(
        call: Call<BaseResponse<User.UserBasicInfo>>,
        response: Response<BaseResponse<User.UserBasicInfo>>
    ) {
        if (!fragment.isBindingReady()) return
        if (!response.isSuccessful) return
        val body = response.body() ?: return
        if (body.code != 200) return
        body.data?.let { info ->
            val editor = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE).edit()
            editor.putString("user", Gson().toJson(info))
            // commit writes synchronously, so the save finishes before getCurrentUser is called
            // below.
            editor.commit()
        }
        // 刷新本地状态：优先使用最新存储的用户信息
        fragment.binding?.coinValue?.text = UserPrefs.getCurrentUser()?.coin.toString()
    }
}
