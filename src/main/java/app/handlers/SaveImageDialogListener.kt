package app.handlers

import android.content.DialogInterface
import com.solredex.pk.databinding.FragmentTaskBinding
import com.solredex.pk.ui.system.TaskFragment

/**
 * The buttons of the task screen's save-image dialog: [DialogActionListener]'s kinds 4 (save) and
 * 5 (cancel), kept apart so the task button builds without that class's other roles. A cancelled
 * dialog is DialogCancelListener's TASK_BUTTON_ENABLE.
 */
class SaveImageDialogListener(
	val kind: Int,
	val target: Any
) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		when (kind) {
			4 -> {
				val fragment = target as TaskFragment
				val task = fragment.selectedTask
				// With no selected task nothing runs, but the dialog is still dismissed.
				if (task != null) {
					fragment.taskUrl = task.url
					fragment.runTask("save_wesite")
				}
				dialog.dismiss()
			}
			else -> {
				(target as FragmentTaskBinding).saveWebsiteButton.isEnabled = true
				dialog.dismiss()
			}
		}
	}
}
