/*
 * ServiceFactory is a function object whose fixed integer kind chooses what each invoke returns:
 * Android system services, one of two Room databases, plain default constants, side-effect actions
 * on NodeSpeedTester, regexes, HTTP service objects, or a user-agent string. Nothing is cached
 * here, so each invoke fetches or builds its value again. Every kind not listed, including
 * negatives and anything above 28, falls through to HttpUtils.createRetrofit.
 */
package app.startup

import app.network.probe.NodeSpeedTester

import app.crash.DeviceIdentity

import android.app.NotificationManager
import android.content.ClipboardManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager

import androidx.core.content.getSystemService
import androidx.room.Room

import com.solredex.pk.Application
import com.solredex.pk.database.ProfileDatabase
import com.solredex.pk.database.preference.KeyValueDatabase
import com.solredex.pk.ui.profileoverride.PerAppProxyActivity
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils

import io.nekohasekai.libbox.Libbox

import java.util.Locale


import profile.store.TaskExecutor

class ServiceFactory(
    @JvmField val kind: Int,
) : () -> Any? {
    /**
     * The branches return unrelated types, so the when expression widens to Any and the cast
     * warning is suppressed.
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun invoke(): Any? =
        when (kind) {
            // getSystemService returns null when the service is unavailable, and !! turns that
            // into a NullPointerException.
            0 -> Application.application.getSystemService<NotificationManager>()!!
            1 -> Application.application.getSystemService<ConnectivityManager>()!!
            2 -> Application.application.packageManager
            3 -> Application.application.getSystemService<PowerManager>()!!
            4 -> Application.application.getSystemService<NotificationManager>()!!
            5 -> Application.application.getSystemService<WifiManager>()!!
            6 -> Application.application.getSystemService<ClipboardManager>()!!
            7 ->
                run {
                    // Creates the database's parent directory before Room opens the file; ?. skips
                    // this when the path has no parent.
                    Application.application.getDatabasePath("profiles.db").parentFile?.mkdirs()
                    Room.databaseBuilder(Application.application, ProfileDatabase::class.java, "profiles.db")
                        .fallbackToDestructiveMigration()
                        .enableMultiInstanceInvalidation()
                        .setQueryExecutor(TaskExecutor(0))
                        .build()
                }
            8 ->
                run {
                    Application.application.getDatabasePath("settings.db").parentFile?.mkdirs()
                    // Unlike profiles.db, this database also permits queries on the main thread,
                    // and it uses a separate TaskExecutor.
                    Room.databaseBuilder(Application.application, KeyValueDatabase::class.java, "settings.db")
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .enableMultiInstanceInvalidation()
                        .setQueryExecutor(TaskExecutor(1))
                        .build()
                }
            // Plain constants with mixed boxed types: kind 9 yields a Long, kinds 13 and 15 yield
            // Int.
            9 -> -1L
            10 -> "vpn"
            11 -> true
            12 -> false
            13 -> 1
            14 -> emptySet<String>()
            15 -> 0
            16 -> false
            17 -> {
                NodeSpeedTester.persistGroups()
                Unit
            }
            18 -> {
                // job is cleared before onJobCleared runs, so the callback already sees it as
                // null.
                NodeSpeedTester.job = null
                NodeSpeedTester.onJobCleared()
                Unit
            }
            19 -> Unit
            // Matches any package name starting with one of the listed prefixes
            20 ->
                Regex("(" + PerAppProxyActivity.packagePrefixes.joinToString("|").replace(".", "\\.") + ").*")
            21 -> DeviceIdentity.getOrCreateDeviceUuid()
            22 -> HttpUtils.createService(ApiService::class.java)
            23 -> HttpUtils.createService(ApiService::class.java)
            24 -> HttpUtils.createService(ApiService::class.java)
            // ANSI color escape sequences
            25 -> Regex("\u001b\\[[;\\d]*m")
            // The locale tag has hyphens replaced, so "en-US" becomes "en_US"; Libbox.version() is
            // read on every invoke.
            26 ->
                "SFA/3.1.1 (515; sing-box ${Libbox.version()}; language ${Locale.getDefault().toLanguageTag().replace("-", "_")})"
            // True when the MIUI version system property is set
            27 -> {
                val miuiVersion =
                    try {
                        // SystemProperties is not in the public SDK, so reflection is used; a
                        // missing class or method, or a non-String result, is caught and yields
                        // null.
                        Class
                            .forName("android.os.SystemProperties")
                            .getMethod("get", String::class.java)
                            .invoke(null, "ro.miui.ui.version.name") as String
                    } catch (e: Exception) {
                        null
                    }
                !miuiVersion.isNullOrBlank()
            }
            28 -> HttpUtils.createClient()
            else -> HttpUtils.createRetrofit()
        }
}
