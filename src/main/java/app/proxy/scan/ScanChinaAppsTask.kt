/*
 * Runs the app info load on the Default dispatcher and logs how long it took. It then switches to
 * Main and passes the result and the dialog to UpdateScanResultTask. The UI step starts only after
 * every fetch has completed.
 */
package app.proxy.scan

import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.solredex.pk.databinding.DialogProgressbarBinding
import com.solredex.pk.ui.profileoverride.PerAppProxyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ScanChinaAppsTask(
    private val activity: PerAppProxyActivity,
    private val binding: DialogProgressbarBinding,
    private val dialog: AlertDialog
) {
    suspend fun run() {
        val start = System.currentTimeMillis()

        val result = withContext(Dispatchers.Default) {
            // with() makes the loader the receiver, so its CoroutineScope extension load() runs in
            // the scope that withContext provides.
            with(AppInfoLoader(activity, binding)) { load() }
        }

        // Converts the millisecond difference to fractional seconds, so 2350 ms is logged as
        // 2.35s.
        val elapsed = (System.currentTimeMillis() - start) / 1000.0
        Log.d("PerAppProxyActivity", "Scan China apps took ${elapsed}s")

        withContext(Dispatchers.Main) {
            UpdateScanResultTask(dialog, result, activity).run()
        }
    }
}
