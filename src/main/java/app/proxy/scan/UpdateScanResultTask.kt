package app.proxy.scan

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.ui.profileoverride.PerAppProxyActivity
import kotlinx.coroutines.launch

/**
 * Ends the China-app scan on the main thread: closes the progress [dialog] and shows what was
 * found. The found apps can be added to the selection or removed from it.
 */
internal class UpdateScanResultTask(
    private val dialog: AlertDialog,
    private val result: Map<Int, ItemCount>,
    private val activity: PerAppProxyActivity,
) {
    fun run() {
        dialog.dismiss()
        if (activity.isFinishing || activity.isDestroyed) return
        if (result.isEmpty()) {
            MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.perapp_scan_china_apps)
                .setMessage(R.string.perapp_scan_none)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }
        val labels = result.values.map { "${it.label} (${it.packageName})" }.sorted()
        MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.perapp_scan_found, result.size))
            .setItems(labels.toTypedArray(), null)
            .setPositiveButton(R.string.perapp_scan_select) { _, _ ->
                val uids = activity.selectedUids.toMutableSet()
                uids.addAll(result.keys)
                activity.applySelectedUids(uids)
            }
            .setNegativeButton(R.string.perapp_scan_remove) { _, _ ->
                activity.lifecycleScope.launch { RemoveUnlistedAppsTask(activity, result).run() }
            }
            .setNeutralButton(android.R.string.cancel, null)
            .show()
    }
}
