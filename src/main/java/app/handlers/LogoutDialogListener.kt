package app.handlers

import android.content.DialogInterface
import android.content.Intent
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.util.AppContextHolder
import androidx.fragment.app.Fragment

/**
 * The log-out confirmation of the Me screen and of the older Me page (PersonFragment). This is
 * [DialogActionListener]'s kinds 2 and 3 (the same steps, kind 2 for the older page), kept apart so
 * the screens build without that dispatch class's other branches.
 */
class LogoutDialogListener(
	val target: Any
) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		// Clear the stored session, ask the service to close and land on the Me tab (navigation_user),
		// whose 登录 / 注册 signs in again
		val editor = AppContextHolder.context.getSharedPreferences("TVPrefs", 0).edit()
		editor.remove("token")
		editor.remove("user")
		editor.commit()
		AppContextHolder.context
			.sendBroadcast(
				Intent("com.solredex.pk.SERVICE_CLOSE")
					.setPackage(AppContextHolder.context.packageName)
			)
		(target as Fragment).findNavController()
			.navigate(
				2131296925, null,
				NavOptions.Builder().setPopUpTo(2131296931, true).setLaunchSingleTop(true).build()
			)
	}
}
