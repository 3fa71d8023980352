/*
 * Decodes a QR code from an image URI on an IO thread using QRScanUriDecoder. Readable text goes
 * to the scan activity; otherwise a no-result dialog is shown on the calling context.
 */
package app.handlers

import android.net.Uri
import app.util.DialogUtils
import com.solredex.pk.R
import com.solredex.pk.ui.profile.QRScanActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun scanResult(activity: QRScanActivity, uri: Uri) {
    val text =
        withContext(Dispatchers.IO) {
            QRScanUriDecoder(activity, uri, null).invoke(this)
        }
    // Null, empty and whitespace-only results all count as no result.
    if (!text.isNullOrBlank()) {
        activity.handleScanResult(text)
    } else {
        val dialog = DialogUtils.createMessageDialog(activity, activity.getString(R.string.qr_no_result))
        dialog.show()
    }
}
