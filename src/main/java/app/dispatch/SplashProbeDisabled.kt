/*
 * Waits for startLoading(false), then starts the crash upload on CrashReporter's scope without
 * waiting for it. It then sets the shared VpnStatusHolder status to READY or ERROR from the load
 * result and refreshes the UI.
 */
package app.dispatch

import app.crash.CrashReporter
import app.crash.startCrashUpload
import app.util.AppContextHolder
import com.solredex.pk.ui.SplashActivity
import kotlinx.coroutines.launch

suspend fun SplashActivity.splashProbeDisabled() {
                    val apiLoaded = startLoading(false).await()
                    val context = AppContextHolder.context
                    CrashReporter.scope.launch {
                        startCrashUpload(context)
                    }
        
                    VpnStatusHolder.status = when (apiLoaded) {
                        true -> LoadState.READY
                        false -> LoadState.ERROR
                    }
                    updateUi()
                }
