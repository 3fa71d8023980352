/*
 * Shows a message dialog on the QR scan activity using a fixed string resource.
 */
package app.handlers

import app.util.DialogUtils
import com.solredex.pk.ui.profile.QRScanActivity

internal fun showToast(activity: QRScanActivity) {
    val dialog = DialogUtils.createMessageDialog(activity, activity.getString(2131886274))
    dialog.show()
}
