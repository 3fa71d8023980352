package app.handlers

import android.content.DialogInterface
import com.solredex.pk.R
import com.solredex.pk.ui.profile.EditProfileActivity
import com.solredex.pk.ui.profile.EditProfileContentActivity
import com.solredex.pk.ui.system.PersonModernFragment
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
	 * ClassCastException on click. Kinds 4 and 5 (the save-image dialog) stand in SaveImageDialogListener,
	 * kind 2 (the older Me page's log-out) in LogoutDialogListener; any other kind outside 0–1
	 * takes the else branch.
	 */
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (kind) {
			0 -> (target as EditProfileActivity).finish()
			1 -> (target as EditProfileContentActivity).finish()
			else -> {
				(target as PrechatFormFragment).r = false
			}
		}
	}
}
