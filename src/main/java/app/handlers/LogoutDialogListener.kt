package app.handlers

import android.content.DialogInterface
import android.content.Intent
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.util.AppContextHolder
import com.solredex.pk.ui.system.PersonModernFragment

/**
 * The log-out confirmation of the Me screen. This is [DialogActionListener]'s kind 3 (the same
 * steps as its kind 2, for the Me screen), kept apart so the screen builds without that dispatch
 * class's other branches.
 */
class LogoutDialogListener(
	val target: Any
) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		// Clear the stored session, ask the service to close and navigate away
		val editor = AppContextHolder.context.getSharedPreferences("TVPrefs", 0).edit()
		editor.remove("token")
		editor.remove("user")
		editor.commit()
		AppContextHolder.context
			.sendBroadcast(
				Intent("com.solredex.pk.SERVICE_CLOSE")
					.setPackage(AppContextHolder.context.packageName)
			)
		(target as PersonModernFragment).findNavController()
			.navigate(
				2131296925, null,
				NavOptions.Builder().setPopUpTo(2131296931, true).setLaunchSingleTop(true).build()
			)
	}
}
