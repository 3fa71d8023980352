/*
 * Handles clicks on the two task buttons of the task screen, chosen by mode: 0 for sign-in and 1
 * for saving the website image. Each mode looks up its task by type name into
 * fragment.selectedTask. It stops early when the task is missing or when taskCount already equals
 * cycleCount. Sign-in goes straight to completeTask, while save opens a confirmation dialog whose
 * buttons and cancel listener take over the button state.
 */
package app.person.actions

import android.view.View
import android.widget.Toast
import app.handlers.SaveImageDialogListener
import app.util.AppContextHolder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentTaskBinding
import com.solredex.pk.ui.system.TaskFragment

class TaskButtonListener private constructor(private val fragment: TaskFragment, private val binding: FragmentTaskBinding, private val mode: Int) : View.OnClickListener {
    // Sign-in task button
    constructor(fragment: TaskFragment, binding: FragmentTaskBinding) : this(fragment, binding, 0)

    // Save-website task button
    constructor(binding: FragmentTaskBinding, fragment: TaskFragment) : this(fragment, binding, 1)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                fragment.selectedTask = fragment.findTask("sign")
                if (fragment.selectedTask == null) {
                    Toast.makeText(AppContextHolder.context, "系统错误", Toast.LENGTH_SHORT).show()
                    // A missing task re-enables the button so the user can retry.
                    binding.signTaskButton.isEnabled = true
                } else if (fragment.selectedTask?.taskCount == fragment.selectedTask?.cycleCount) {
                    Toast.makeText(AppContextHolder.context, "任务次数已完成，下次再来", Toast.LENGTH_SHORT).show()
                    binding.signTaskButton.isEnabled = false
                } else {
                    // The button is disabled before completeTask so repeat taps cannot send a
                    // second request. TaskActivityCallback re-enables it on failure or on a code
                    // other than 200 and 830.
                    binding.signTaskButton.isEnabled = false
                    fragment.completeTask("sign")
                }
            }

            else -> {
                // The button is disabled first in this mode, so every early exit below must set
                // its state explicitly.
                binding.saveWebsiteButton.isEnabled = false
                fragment.selectedTask = fragment.findTask("save_wesite")
                if (fragment.selectedTask == null) {
                    Toast.makeText(AppContextHolder.context, "系统错误", Toast.LENGTH_SHORT).show()
                    binding.saveWebsiteButton.isEnabled = true
                } else if (fragment.selectedTask?.taskCount == fragment.selectedTask?.cycleCount) {
                    Toast.makeText(AppContextHolder.context, "任务次数已完成，下次再来", Toast.LENGTH_SHORT).show()
                    binding.saveWebsiteButton.isEnabled = false
                } else {
                    // Without a context the dialog is not shown and the save button stays
                    // disabled.
                    fragment.context?.let {
                        MaterialAlertDialogBuilder(it)
                            .setTitle("保存官网至相册")
                            .setMessage("为防止您想要下载蓝鹊或与我们联系时找不到，我们恳请您能把蓝鹊的官网保存在手机相册里")
                            .setPositiveButton("保存至相册", SaveImageDialogListener(4, fragment))
                            .setNegativeButton(fragment.getString(R.string.cancel), SaveImageDialogListener(5, binding))
                            .setOnCancelListener(DialogCancelListener(DialogCancelListener.TASK_BUTTON_ENABLE, binding))
                            .show()
                    }                    
                }
            }
        }        
    }
}
