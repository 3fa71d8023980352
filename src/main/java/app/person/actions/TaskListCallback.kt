/*
 * Fills the task screen from a list of activity tasks returned by a Retrofit call. On failure, it
 * hides the progress bar, shows the content and shows a toast with the API error or a generic
 * network error. A successful reply with code 200 and a non-empty list is stored in the fragment's
 * taskList. Each task's count is then capped at its cycle count, and the card for sign, share or
 * save_wesite is made visible and filled. Any other reply returns early and leaves the progress
 * bar showing.
 */
package app.person.actions

import android.view.View
import android.widget.Toast
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.TaskFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.HttpBaseInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaskListCallback(private val fragment: TaskFragment) : Callback<BaseResponse<List<User.ActivityTask>>> {

    override fun onFailure(call: Call<BaseResponse<List<User.ActivityTask>>>, t: Throwable) {
        // Both paths stop here when the fragment's binding is not ready.
        if (!fragment.isBindingReady()) return
        val isApiError = t is HttpBaseInterceptor.ApiException
        fragment.binding?.progressBar?.visibility = View.GONE
        fragment.binding?.taskContent?.visibility = View.VISIBLE
        // Only an ApiException message reaches the user; any other throwable, or an ApiException
        // with a null message, shows the network_error string.
        val message = (if (isApiError) t.message else null) ?: fragment.getString(R.string.network_error)
        // context is null when the fragment is not attached, and then no toast is shown.
        fragment.context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    override fun onResponse(
        call: Call<BaseResponse<List<User.ActivityTask>>>,
        response: Response<BaseResponse<List<User.ActivityTask>>>
    ) {
        if (!fragment.isBindingReady()) return
        if (!response.isSuccessful) return
        val body = response.body() ?: return
        if (body.code != 200) return
        val tasks = body.data.orEmpty()
        // An unsuccessful response, an empty body, a code other than 200 and an empty list all
        // return before the progress bar is hidden.
        if (tasks.isEmpty()) return
        // taskList holds the same task objects whose taskCount is capped in the loop below.
        fragment.taskList = tasks

        tasks.forEach { task ->
            if (task.taskCount > task.cycleCount) task.taskCount = task.cycleCount
            // Task types other than these three are skipped, and their cards keep the visibility
            // they already had.
            when (task.taskType) {
                "sign" -> {
                    fragment.binding?.sign?.visibility = View.VISIBLE
                    fragment.binding?.signTaskTitle?.text = task.taskTitle

                    fragment.binding?.signTaskSubTitle?.text = task.taskSubTitle
                    fragment.binding?.signTaskButton?.text = task.taskActionName
                    fragment.binding?.signTaskCount?.text = task.taskCount.toString()
                    fragment.binding?.signTaskCountTotal?.text = task.cycleCount.toString()
                    // The button stays enabled until the cycle is completed
                    fragment.binding?.signTaskButton?.isEnabled = !(task.taskCount >= task.cycleCount)


                }
                "share" -> {
                    fragment.binding?.share?.visibility = View.VISIBLE
                    fragment.binding?.shareTitle?.text = task.taskTitle
                    fragment.binding?.shareSubTitle?.text = task.taskSubTitle
                    fragment.binding?.shareButton?.text = task.taskActionName

                }

                "save_wesite" -> {
                    fragment.binding?.saveWesite?.visibility = View.VISIBLE
                    fragment.binding?.saveWebsiteTitle?.text = task.taskTitle
                    fragment.binding?.saveWebsiteSubTitle?.text = task.taskSubTitle
                    fragment.binding?.saveWebsiteButton?.text = task.taskActionName
                    fragment.binding?.currentCount?.text = task.taskCount.toString()
                    fragment.binding?.maxCount?.text = task.cycleCount.toString()

                    // As with the sign button, 3 of 3 done disables the button and 2 of 3 leaves
                    // it enabled.
                    fragment.binding?.saveWebsiteButton?.isEnabled = !(task.taskCount >= task.cycleCount)
                }
            }
        }
        // The content is shown only after every task has been processed.
        fragment.binding?.progressBar?.visibility = View.GONE
        fragment.binding?.taskContent?.visibility = View.VISIBLE
    }
}
