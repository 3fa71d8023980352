/*
 * Runs one MainActivity action picked by kind when invoked as a plain function. Kind 0 opens the
 * VPN tutorial link from stored settings, kind 1 starts a VPN attempt, and any other value opens
 * the app permission settings. The VPN branch keeps the activity's vpnStarted, vpnPending,
 * lastVpnAttemptTime and profileJob fields in step with whether a permission prompt is still
 * outstanding.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.MainActivity
import constant.AlertType
import app.ui.util.UrlLauncher
import app.util.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class MainActivityTask(private val kind: Int, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                            val preferences = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                            // An empty or missing settings string makes Gson return null, so
                            // settings is nullable and the chain below falls back to an empty url.
                            val settings = Gson().fromJson(preferences.getString("settings", ""), User.AppSettings::class.java)
                            val url = settings?.vpnTutorialUrl?.trim().orEmpty()
                            if (url.isBlank()) {
                                MaterialAlertDialogBuilder(activity)
                                    .setMessage(R.string.vpn_tutorial_not_set)
                                    .setPositiveButton(R.string.ok, null)
                                    .show()
                                return
                            }
                            // Any exception from the custom-tab launch counts as failure and falls
                            // back to a plain ACTION_VIEW intent; the error dialog appears only if
                            // that also throws.
                            val opened = runCatching { UrlLauncher.openInCustomTab(activity = activity, rawUrl = url) }.isSuccess
                            if (!opened) {
                                val fallback = runCatching {
                                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                }
                                if (fallback.isFailure) {
                                    MaterialAlertDialogBuilder(activity)
                                        .setMessage(R.string.open_link_failed)
                                        .setPositiveButton(R.string.ok, null)
                                        .show()
                                }
                            }
                        }
            1 -> {
                // The flags are reset before prepare is called so that the catch block can leave
                // them consistent; elapsedRealtime is not affected by wall-clock changes.
                activity.vpnStarted = false
                activity.vpnPending = true
                activity.lastVpnAttemptTime = SystemClock.elapsedRealtime()
                // Cancelling the previous job first keeps at most one import job per activity when
                // this task runs again.
                activity.profileJob?.cancel()
                activity.profileJob = activity.lifecycleScope.launch(Dispatchers.Main) { importProfile(caller = activity) }
                try {
                    // prepare returns null when VPN consent is already held; otherwise the
                    // returned intent must be shown for the user to approve, and it is handed to
                    // DispatchRunnable on the main looper.
                    val intent = VpnService.prepare(activity)
                    if (intent != null) {
                        Handler(Looper.getMainLooper()).post(
                            DispatchRunnable(
                                0,
                                activity,
                                intent
                            )
                        )
                    } else {
                        // No prompt is needed here, so the import job launched above is cancelled
                        // and the service is started directly.
                        activity.vpnPending = false
                        activity.vpnStarted = true
                        activity.profileJob?.cancel()
                        activity.profileJob = null
                        // Permission already granted: start the VPN service
                        activity.startVpnService()
                    }
                } catch (e: Exception) {
                    // On failure the import job is cancelled as well, so no profile job outlives a
                    // failed attempt, and vpnStarted stays false from the reset above.
                    activity.vpnPending = false
                    activity.profileJob?.cancel()
                    activity.profileJob = null
                    activity.onErrorOccurred(AlertType.REQUEST_VPN_PERMISSION_31, e.message)
                }
            }
            else -> activity.openAppPermissionSettings()
        }
    }
}
