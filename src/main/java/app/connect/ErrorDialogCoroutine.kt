/*
 * Shows an error dialog only while the fragment has a binding and is added; failures building or
 * showing it are logged.
 */
package app.connect

import android.util.Log
import app.util.DialogUtils
import com.solredex.pk.ui.connect.ConnectFragment

internal fun ConnectFragment.showErrorDialog(throwable: Throwable) {
    val root = binding?.root ?: return
    if (!isAdded) return
    runCatching {
        DialogUtils.createErrorDialog(root.context, throwable).show()
    }.onFailure { Log.w("ConnectFragment", "show clash mode error dialog failed", it) }
}
