package app.handlers

import android.content.DialogInterface
import android.content.Intent
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.util.AppContextHolder
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentTaskBinding
import com.solredex.pk.ui.profile.EditProfileActivity
import com.solredex.pk.ui.profile.EditProfileContentActivity
import com.solredex.pk.ui.system.PersonFragment
import com.solredex.pk.ui.system.PersonModernFragment
import com.solredex.pk.ui.system.TaskFragment
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment

/**
 * Dialog button handler; [kind] selects the action performed on [target].
 */
class DialogActionListener(
	val kind: Int,
	val target: Any
) : DialogInterface.OnClickListener {

	/**
	 * Each kind casts target to its own type, so a mismatched kind and target throws
	 * ClassCastException on click. Any kind outside 0–5 takes the else branch.
	 */
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (kind) {
			0 -> (target as EditProfileActivity).finish()
			1 -> (target as EditProfileContentActivity).finish()
			2 -> {
				// Clear the stored session, ask the service to close and navigate away
				val editor = AppContextHolder.context.getSharedPreferences("TVPrefs", 0).edit()
				editor.remove("token")
				editor.remove("user")
				// commit() writes synchronously, so token and user are removed before the
				// broadcast and navigation below run.
				editor.commit()
				AppContextHolder.context
					.sendBroadcast(
						Intent("com.solredex.pk.SERVICE_CLOSE")
							.setPackage(AppContextHolder.context.packageName)
					)
				(target as PersonFragment).findNavController()
					.navigate(
						2131296925, null,
						NavOptions.Builder().setPopUpTo(2131296931, true).setLaunchSingleTop(true).build()
					)
			}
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
			5 -> {
				(target as FragmentTaskBinding).saveWebsiteButton.isEnabled = true
				dialog.dismiss()
			}
			else -> {
				(target as PrechatFormFragment).r = false
			}
		}
	}
}
