/*
 * Reacts to a dialog being dismissed in one of two ways, chosen by kind. Kind 0 cancels and closes
 * the QR scan activity; any other kind completes target with false through DialogCompletion.
 */
package app.handlers

import android.app.Activity
import android.content.DialogInterface
import app.dialogs.DialogCompletion
import com.solredex.pk.ui.profile.QRScanActivity
import kotlin.jvm.internal.E_2

class DismissAction(val kind: Int, val target: Any) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> (target as QRScanActivity).run { setResult(Activity.RESULT_CANCELED); finish() }
            else -> DialogCompletion.complete(target as E_2, false)
        }
    }
}
