/*
 * Switches the QR scan screen into its camera-permission state. It hides the progress indicator
 * and scan-window hint, shows the permission hint, and then opens a dialog explaining why the
 * permission is needed.
 */
package app.handlers

import android.view.View
import app.util.DialogUtils
import com.solredex.pk.R
import com.solredex.pk.ui.profile.QRScanActivity

internal fun showScanHint(activity: QRScanActivity) {
    val binding = activity.binding!!
    binding.progress.visibility = View.GONE
    binding.cameraPermissionHint.visibility = View.VISIBLE
    binding.scanWindowHint.visibility = View.GONE
    val dialog = DialogUtils.createMessageDialog(activity, activity.getString(R.string.camera_permission_rational_msg))
    dialog.show()
}
