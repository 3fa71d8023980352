/*
 * Shows the user's points tasks and lets them complete one. onCreateView shows a progress bar,
 * wires the buttons, and starts two user-info requests and the task-list request. Their callbacks
 * fill taskList, userId and the labels. completeTask looks up a task in taskList by type and posts
 * its id to createActivityTask. The save task's reply goes to TaskActivityCallback, and other
 * types reload data after success. Each callback checks isBindingReady first, because replies can
 * arrive after the view is destroyed.
 */
package com.solredex.pk.ui.system

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.person.actions.TaskActivityCallback
import app.person.actions.TaskButtonListener
import app.person.actions.TaskListCallback
import app.person.actions.UserInfoCallback2
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentTaskBinding
import com.solredex.pk.entity.User
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.EasyCallback
import com.solredex.pk.utils.http.HttpData
import com.solredex.pk.utils.http.HttpUtils

/**
 * Shows the user's nickname over their points, the "sign", "save_wesite" and "share" tasks, and
 * completes a task by its type.
 */
class TaskFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; null means the views are gone.
     */
    var binding: FragmentTaskBinding? = null
    /**
     * findTask searches this list, so while it is null or empty every completeTask call returns
     * without a request.
     */
    var taskList: List<User.ActivityTask>? = null
    var selectedTask: User.ActivityTask? = null
    /**
     * The id from the last successful user-info reply; it is reset to null on a failed or non-200
     * reply.
     */
    var userId: Long? = null
    /** The image the save task keeps, set by the save dialog (DialogActionListener 4). */
    var taskUrl: String? = null

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment starts. A grant completes the save task, a denial shows a short toast,
     * and a result arriving with no view is dropped.
     */
    val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (!isBindingReady()) return@registerForActivityResult
        if (isGranted) {
            completeTask("save_wesite")
        } else {
            Toast.makeText(requireContext(), R.string.warning_task_save_permission_missing, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflatedBinding = FragmentTaskBinding.inflate(inflater, container, false)
        binding = inflatedBinding
        val currentBinding = inflatedBinding
        // Content stays hidden behind the progress bar until a task-list reply or failure swaps
        // them.
        currentBinding.progressBar.visibility = View.VISIBLE
        currentBinding.taskContent.visibility = View.GONE
        currentBinding.pointConvertButton.setOnClickListener { findNavController().navigate(R.id.pointConvertFragment) }
        currentBinding.signTaskButton.setOnClickListener { completeTask("sign") }
        // The save dialog, then the task's image is saved and reported (TaskActivityCallback).
        currentBinding.saveWebsiteButton.setOnClickListener(TaskButtonListener(currentBinding, this))
        currentBinding.shareButton.setOnClickListener { findNavController().navigate(R.id.shareFragment) }
        // Both loads start here, so every new view of this fragment fetches fresh data.
        loadUserInfo()
        loadTaskList()
        return currentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super makes isBindingReady report false for any callback that arrives
        // later.
        binding = null
    }

    /**
     * Requires both a live binding and attachment, because requireContext and getString in the
     * callbacks throw once the fragment is detached.
     */
    fun isBindingReady(): Boolean = binding != null && isAdded

    fun loadUserInfo() {
        // The points value (UserInfoCallback2); the nickname titles it below.
        HttpUtils.createService(ApiService::class.java).getUserInfo().enqueue(UserInfoCallback2(this))
        // A second request to the same endpoint, used here only for the nickname title and userId.
        HttpUtils.createService(ApiService::class.java).getUserInfo().enqueue(object : EasyCallback<HttpData<User.UserBasicInfo>> {
            override fun onSuccess(data: HttpData<User.UserBasicInfo>?) {
                if (!isBindingReady()) return
                val currentBinding = binding ?: return
                val user = data?.data
                // Only code 200 with a non-null user counts, and anything else shows the ellipsis
                // and clears userId. A null or blank nickName also shows the ellipsis, but userId
                // is still stored.
                if (data?.code == 200 && user != null) {
                    val displayText = user.nickName
                    if (displayText.isNullOrBlank()) {
                        currentBinding.coinTitle.setText(R.string.ellipsis)
                    } else {
                        currentBinding.coinTitle.text = getString(R.string.task_format_nickname, displayText)
                    }
                    userId = user.id
                } else {
                    currentBinding.coinTitle.setText(R.string.ellipsis)
                    userId = null
                }
            }

            override fun onFail(e: Exception?) {
                if (!isBindingReady()) return
                val currentBinding = binding ?: return
                // A network failure ends the same way as a bad reply: an ellipsis title and no
                // userId.
                currentBinding.coinTitle.setText(R.string.ellipsis)
                userId = null
            }
        })
    }

    /** Each card's title, sub-title, action name and counts, from the server's list (TaskListCallback). */
    fun loadTaskList() {
        HttpUtils.createService(ApiService::class.java).getActivityTaskList().enqueue(TaskListCallback(this))
    }

    /** The screen's earlier list binding: points labels and placeholders, no titles; nothing calls it. */
    fun loadTaskListPlain() {
        HttpUtils.createService(ApiService::class.java).getActivityTaskList().enqueue(object : EasyCallback<HttpData<List<User.ActivityTask>>> {
            override fun onSuccess(data: HttpData<List<User.ActivityTask>>?) {
                if (!isBindingReady()) return
                val currentBinding = binding ?: return
                // taskList is replaced even when the reply is null or not 200, and then findTask
                // finds nothing.
                taskList = data?.data
                // The spinner gives way to the content on every reply, good or bad.
                currentBinding.progressBar.visibility = View.GONE
                currentBinding.taskContent.visibility = View.VISIBLE
                val list = data?.data
                // Only "sign", "save_wesite" and "share" entries are bound, and other types are ignored. A
                // completed task disables its button; each card shows its done and total counts.
                if (data?.code == 200 && !list.isNullOrEmpty()) {
                    list.forEach { task ->
                        val type = task.taskType
                        if (type == "sign") {
                            // The reward value is shown in the points label.
                            currentBinding.signTaskSubTitle.text = getString(R.string.task_label_points, task.taskValue)
                            // A true disable turns the task's button off.
                            val isCompleted = task.disable
                            currentBinding.signTaskButton.isEnabled = !isCompleted
                            currentBinding.signTaskCount.text = task.taskCount.toString()
                            currentBinding.signTaskCountTotal.text = task.cycleCount.toString()
                        } else if (type == "save_wesite") {
                            currentBinding.saveWebsiteSubTitle.text = getString(R.string.task_label_points, task.taskValue)
                            val isCompleted = task.disable
                            currentBinding.saveWebsiteButton.isEnabled = !isCompleted
                            currentBinding.currentCount.text = task.taskCount.toString()
                            currentBinding.maxCount.text = task.cycleCount.toString()
                        } else if (type == "share") {
                            // The share card takes its title, sub-title and button label from the
                            // server instead of counts.
                            currentBinding.shareTitle.text = task.taskTitle
                            currentBinding.shareSubTitle.text = task.taskSubTitle
                            currentBinding.shareButton.text = task.taskActionName
                        }
                    }
                } else {
                    // With no usable list, the cards fall back to placeholder points text and
                    // default button labels, while counts and enabled states stay as they were.
                    currentBinding.signTaskSubTitle.text = getString(R.string.task_label_points_placeholder)
                    currentBinding.signTaskButton.setText(R.string.task_button_sign)
                    currentBinding.saveWebsiteSubTitle.text = getString(R.string.task_label_points_placeholder)
                    currentBinding.saveWebsiteButton.setText(R.string.task_button_save_website)
                }
            }

            override fun onFail(e: Exception?) {
                if (!isBindingReady()) return
                val currentBinding = binding ?: return
                // On failure the content is revealed with whatever the layout already held, and
                // taskList keeps its previous value.
                currentBinding.progressBar.visibility = View.GONE
                currentBinding.taskContent.visibility = View.VISIBLE
            }
        })
    }

    fun completeTask(taskType: String) {
        // A type that is unknown or not yet loaded returns quietly, with no request and no
        // message.
        val task = findTask(taskType) ?: return
        // The save task's reply is handled by TaskActivityCallback with the found task, and the
        // method returns, so the handler below serves the other types.
        if (taskType == "save_wesite") {
            HttpUtils.createService(ApiService::class.java).createActivityTask(task.id.toString())
                .enqueue(TaskActivityCallback(this, taskType, task))
            return
        }
        HttpUtils.createService(ApiService::class.java).createActivityTask(task.id.toString()).enqueue(object : EasyCallback<HttpData<User.ActivityCreateResult>> {
            override fun onSuccess(data: HttpData<User.ActivityCreateResult>?) {
                if (!isBindingReady()) return
                // On 200 the button is turned off at once, then user info or the task list is
                // reloaded by type.
                if (data?.code == 200) {
                    setTaskButtonEnabled(this@TaskFragment, taskType, enabled = false)
                    if (taskType == "save_wesite") {
                        loadTaskList()
                    } else {
                        loadUserInfo()
                    }
                } else {
                    // A non-200 reply and a network failure show the same error dialog, and the
                    // button stays enabled for another try.
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.error)
                        .setMessage(R.string.error_task_activity_task_failed)
                        .setPositiveButton(R.string.confirm_button, null)
                        .show()
                }
            }

            override fun onFail(e: Exception?) {
                if (!isBindingReady()) return
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_task_activity_task_failed)
                    .setPositiveButton(R.string.confirm_button, null)
                    .show()
            }
        })
    }

    /** The save dialog's entry (DialogActionListener 4): runs the task of that type. */
    fun runTask(taskType: String) = completeTask(taskType)

    fun findTask(taskType: String): User.ActivityTask? {
        // A null or empty list gives null. Otherwise the first task with a matching taskType is
        // returned, so with two "sign" entries the earlier one wins.
        if (taskList.isNullOrEmpty()) return null
        taskList?.forEach { task ->
            if (task.taskType == taskType) return task
        }
        return null
    }

    companion object {
        /**
         * Only the sign and save_wesite buttons are toggled, and other types such as share change
         * nothing. The ?. chain does nothing once binding is null.
         */
        fun setTaskButtonEnabled(fragment: TaskFragment, taskType: String, enabled: Boolean) {
            when (taskType) {
                "sign" -> fragment.binding?.signTaskButton?.isEnabled = enabled
                "save_wesite" -> fragment.binding?.saveWebsiteButton?.isEnabled = enabled
            }
        }
    }
}
