package media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import core.AppContext

/**
 * The chat's runtime permissions: which were asked for before (a key per permission), and the
 * dialog shown once the system no longer asks, which leads to the app's settings page.
 */
object PreferencesHolder {
    /** A key per permission asked for before. */
    @JvmStatic
    val preferences: SharedPreferences
        get() = AppContext.context.getSharedPreferences("siq_permissions", Context.MODE_PRIVATE)

    /**
     * Explains with [message] why a permission is needed; the positive button opens the app's
     * settings page, for result [requestCode] when shown over [activity].
     */
    @JvmStatic
    fun showPermissionDialog(activity: Activity?, requestCode: Int, message: String?): AlertDialog {
        val host = requireNotNull(activity) { "A permission dialog needs an activity" }
        return AlertDialog.Builder(host)
            .setMessage(message)
            .setPositiveButton(com.solredex.pk.R.string.open_settings) { dialog, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", host.packageName, null))
                host.startActivityForResult(intent, requestCode)
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }
}
