/*
 * Processes the server reply after a task is reported, for the task types "save_wesite" and
 * "sign". Code 200 carrying an ActivityCreateResult triggers the type-specific follow-up. Code 830
 * disables the task button and shows a danger-coloured snackbar. Any other code, a non-2xx
 * response or a network failure re-enables the button so the user can retry. Both callbacks return
 * immediately when the fragment's binding is not ready.
 */
package app.person.actions

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import app.platform.TaskReportCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.TaskFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.HttpUtils
import java.util.concurrent.Executors

class TaskActivityCallback<T>(private val fragment: TaskFragment, private val type: String, private val taskItem: User.ActivityTask) : ApiCallback<T> {
    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        if (!fragment.isBindingReady()) {
            return
        }
        if (response.raw().isSuccessful) {
            val body = response.body() as BaseResponse<*>?
            when {
                body?.code == 200 -> {
                    (body?.data as User.ActivityCreateResult?)?.let {
                        when (type) {
                            "save_wesite" -> {
                                // recordId is stored on the fragment first because the report call
                                // below sends it as a string.
                                fragment.userId = it.recordId
                                // The labelled run block lets the permission and context checks
                                // abandon only the download. The report call and the button
                                // re-enable after it still execute.
                                run permission@{
                                    if (fragment.isBindingReady()) {
                                        // 检测权限是否在 API 级别 29 之前被授权
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                            val context = fragment.context ?: return@permission
                                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                // 申请权限
                                                fragment.permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                return@permission
                                            }
                                        }
                                        fragment.taskUrl?.let { url ->
                                            val executor = Executors.newSingleThreadExecutor()
                                            executor.execute(ImageSaveTask(url, fragment))
                                            executor.shutdown()
                                        }
                                    }
                                }
                                HttpUtils.createService(ApiService::class.java)
                                    .callbackActivityTask(fragment.userId.toString()).enqueue(TaskReportCallback(13, fragment))
                                fragment.binding?.saveWebsiteButton?.apply { isEnabled = true }
                            }
                            
                            "sign" -> {
                                fragment.loadTaskList()
                                fragment.loadUserInfo()
                                // The reward text joins the task value with a unit chosen by
                                // taskValueType: "point" selects one unit word and any other type
                                // selects the other. For example, value 10 with type point gives
                                // 10 followed by the point word.
                                val rewardText = "${taskItem.taskValue}${if (taskItem.taskValueType == "point") "积分" else "时长"}"
                                fragment.context?.let {
                                    MaterialAlertDialogBuilder(it).setTitle("提示").setMessage("已签到完成，获取$rewardText, 赶紧去兑换时长进行连接吧")
                                        .setPositiveButton("关闭", DismissListener(2)).show()
                                }                                
                            }
                        }
                    }                    
                }

                body?.code == 830 -> {
                    // Code 830 leaves the button disabled, matching the click handler's behaviour
                    // when taskCount has reached cycleCount.
                    TaskFragment.setTaskButtonEnabled(fragment, type, false)
                    fragment.view?.let {
                        Snackbar.make(it, "任务次数已完成", Snackbar.LENGTH_SHORT).apply {
                            val drawable = ContextCompat.getColor(it.context, R.color.color_background_danger)
                            setBackgroundTint(drawable)
                            setTextColor(ContextCompat.getColor(it.context, android.R.color.white))
                            show()
                        }
                    }                    
                }

                else -> TaskFragment.setTaskButtonEnabled(fragment, type, true)
            }
        } else {
            TaskFragment.setTaskButtonEnabled(fragment, type, true)
        }       
    }

    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        if (!fragment.isBindingReady()) {
            return
        }
        TaskFragment.setTaskButtonEnabled(fragment, type, true)
    }
}
