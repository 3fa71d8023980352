/*
 * Handles the user-info response for PersonFragment. The response counts only when the HTTP status
 * is a success and the body is a BaseResponse with code 200. In that case it stores the
 * User.UserBasicInfo payload as JSON under key "user" in the "TVPrefs" preferences and makes
 * personOperate visible. Every other outcome, including a failure, changes nothing.
 */
package app.person.actions

import android.content.Context
import android.view.View
import app.util.AppContextHolder
import com.google.gson.Gson
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.PersonFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.HttpBaseInterceptor
import network.ApiCall
import network.ApiCallback
import network.ApiResponse

class PersonInfoCallback<T>(
    private val fragment: PersonFragment 
) : ApiCallback<T> {

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        val responseBody = response.body()
        // A non-2xx raw status stops here, even if a body was parsed.
        if (!response.raw().isSuccessful) return
        val baseResponse = responseBody as BaseResponse<*>?
        if (baseResponse == null) return
        val code = baseResponse.code
        if (code == 200) {
            // A null data field skips saving but still reveals personOperate.
            val userBasicInfo = baseResponse.data as User.UserBasicInfo?
            if (userBasicInfo != null) {
                val appContext = AppContextHolder.context
                val editor = appContext.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE).edit()
                val gson = Gson()
                val jsonString = gson.toJson(userBasicInfo)
                editor.putString("user", jsonString)
                // commit() writes synchronously on the calling thread, so the saved user is on
                // disk before the view is shown.
                editor.commit()
            }
            // binding is null-checked, so when the fragment's view is gone only the visibility
            // step is skipped.
            val personOperate = fragment.binding?.personOperate
            if (personOperate != null) personOperate.visibility = View.VISIBLE
        }
        // code != 200 时忽略
    }

    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        val isApiException = t is HttpBaseInterceptor.ApiException
    }
}
