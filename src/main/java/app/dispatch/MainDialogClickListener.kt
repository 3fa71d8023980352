/*
 * Runs one MainActivity action when a dialog button is pressed, picked by kind: request fine or
 * background location, navigate to the auth or about destination, or open notification settings.
 * The dialog and the pressed button index are ignored.
 */
package app.dispatch

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.solredex.pk.R
import com.solredex.pk.ui.MainActivity

internal class MainDialogClickListener(private val kind: Int, private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> activity.locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            1 -> {
                // Skipped when the nav controller is not initialized; navigation errors are ignored
                runCatching { activity.navController.navigate(R.id.auth_item) }
            }
            2 -> {
                try {
                    // The package name and the uid are both sent as extras; if no activity handles
                    // this intent, startActivity throws and the general app settings open instead.
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                        putExtra("app_uid", activity.applicationInfo.uid)
                    }
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    activity.openAppSettings()
                }
            }
            3 -> activity.backgroundLocationPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            else -> activity.navController.navigate(R.id.about_item)
        }
    }
}
