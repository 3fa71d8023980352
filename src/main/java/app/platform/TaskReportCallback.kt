package app.platform

import com.solredex.pk.ui.system.TaskFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.HttpBaseInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The reply to a task's success report (activity/task/success): on code 200 the task screen
 * reloads its list and the user info. This is [PlatformAdapter]'s kind 13, kept apart so the
 * task screen builds without the adapter's platform roles.
 */
class TaskReportCallback(val type: Int, val target: Any?) : Callback<BaseResponse<String>> {

    override fun onFailure(call: Call<BaseResponse<String>>, throwable: Throwable) {
        val context = target as TaskFragment
        if (context.isBindingReady()) {
            val isApiError = throwable is HttpBaseInterceptor.ApiException
        }
    }

    override fun onResponse(call: Call<BaseResponse<String>>, response: Response<BaseResponse<String>>) {
        val context = target as TaskFragment
        // The list and user info reload only when the binding is ready and the reply has
        // code 200.
        if (context.isBindingReady() && response.raw().isSuccessful) {
            val body = response.body() as BaseResponse?
            if (body != null && body.code == 200) {
                val message = body.data as String?
                context.loadTaskList()
                context.loadUserInfo()
            }
        }
    }
}
