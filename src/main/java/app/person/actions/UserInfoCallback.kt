/*
 * Handles the user-info response. When it has code 200 and data, it saves the user as JSON under
 * "user" in the "TVPrefs" preferences and then refreshes the account UI. Failures and any other
 * outcome leave the saved user unchanged.
 */
package app.person.actions

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.PersonModernFragment
import com.solredex.pk.utils.http.BaseResponse
import app.util.AppContextHolder
import network.ApiCall
import network.ApiCallback
import network.ApiResponse

/**
 * Callback for fetching user info.
 */
class UserInfoCallback<T>(
    private val fragment: PersonModernFragment
) : ApiCallback<T> {

    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        // Failures are ignored.
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        // A non-2xx status, a code other than 200, or null data all leave the stored user as it
        // was.
        if (!response.raw().isSuccessful) return

        val result = response.body() as BaseResponse<*>?
        if (result?.code == 200 && result.data != null) {
            val basicInfo = result.data as User.UserBasicInfo
            val user = basicInfo
            val pref = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE)
            // commit = true writes the value synchronously, so the save is finished before
            // refreshAccountUi runs.
            pref.edit(commit = true) {
                putString("user", Gson().toJson(user))
            }
            // The preferences are saved even when the binding is null; only the UI refresh is
            // skipped.
            if (fragment.binding != null) {
                fragment.refreshAccountUi()
            }
        }
    }
}
