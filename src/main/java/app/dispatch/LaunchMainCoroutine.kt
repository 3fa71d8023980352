/*
 * Starts the app's service from MainActivity, first running a VPN preparation step when the stored
 * mode setting is "vpn". That step runs on the IO dispatcher, and if it returns true the method
 * ends there. Otherwise an intent for Defaults.serviceClass() goes to a foreground-service
 * coroutine on the same dispatcher.
 */
package app.dispatch

import android.content.Intent
import app.util.AppContextHolder
import com.solredex.pk.ui.MainActivity
import coroutines.CoroutineLauncher
import dispatchers.IoDispatcher
import profile.store.Defaults

class LaunchMainCoroutine(
    private val activity: MainActivity
) {
    suspend fun invokeSuspend(): Unit {
        val descriptor = Defaults.settingProperties[1]
        val preferencesMethod = Defaults.modeSetting.read(descriptor) as String
        // The comparison is exact and case sensitive, so any other mode goes straight to starting
        // the service.
        if (preferencesMethod == "vpn") {
            if (CoroutineLauncher.switchContext(
                    IoDispatcher.dispatcher,
                    PrepareVpnCoroutine(activity, null)
                ) as Boolean
            ) {
                return
            }
        }

        val context = AppContextHolder.context
        val serviceClass = Defaults.serviceClass()
        val serviceIntent = Intent(context, serviceClass)

        CoroutineLauncher.switchContext(
            IoDispatcher.dispatcher,
            ForegroundServiceCoroutine(serviceIntent, null)
        )
    }
}
