package app.handlers

import android.content.DialogInterface
import androidx.navigation.fragment.findNavController
import com.solredex.pk.R
import com.solredex.pk.ui.vip.PayNativeFragment

/**
 * The pay page's "bind" dialog button: opens the bind screen. This is [DialogActionListener]'s
 * kind 6, kept apart so the pay page builds without the listener's other screens.
 */
class PayDialogActionListener(
	val target: Any
) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
				val fragment = target as PayNativeFragment
				// Any exception from navigate is swallowed, leaving the click with no effect.
				runCatching {
					fragment.findNavController().navigate(R.id.passwordFragment)
				}
	}
}
