/*
 * Stores the fetched user's basic info as JSON under the "user" key in the TVPrefs preferences;
 * responses without data and failures change nothing.
 */
package app.person.actions

import android.content.Context
import com.google.gson.Gson
import app.util.AppContextHolder
import com.solredex.pk.entity.User
import com.solredex.pk.utils.http.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoCallback3 : Callback<BaseResponse<User.UserBasicInfo>> {
    override fun onResponse(call: Call<BaseResponse<User.UserBasicInfo>>, response: Response<BaseResponse<User.UserBasicInfo>>) {
        val data = response.body()?.data ?: return
        val editor = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE).edit()
        editor.putString("user", Gson().toJson(data))
        // commit writes synchronously on the calling thread, and its result is ignored.
        editor.commit()
    }

    override fun onFailure(call: Call<BaseResponse<User.UserBasicInfo>>, t: Throwable) {}
}
