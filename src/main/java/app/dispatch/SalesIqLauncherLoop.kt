/*
 * Calls showLauncher up to six times, after 150 ms and then every 300 ms (about 1650 ms in total),
 * stopping early once the activity ends or the VPN runs.
 */
package app.dispatch

import com.solredex.pk.ui.SplashActivity
import com.zoho.salesiqembed.ZohoSalesIQ
import kotlinx.coroutines.delay

suspend fun SplashActivity.salesIqLauncherLoop() {
            repeat(6) {
                delay(if (it == 0) 150L else 300L) // First launcher shows faster
                if (isFinishing || isDestroyed) return
                if (VpnStatusHolder.running) return
                runCatching { ZohoSalesIQ.showLauncher(true) }
            }
        }
