package com.solredex.pk

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import androidx.core.content.getSystemService
import app.crash.CrashHandler
import app.crash.CurrentActivityTracker
import app.util.AppContextHolder
import com.zoho.salesiqembed.ZohoSalesIQ
import core.AppContext
import android.app.Application as AndroidApplication

/**
 * The application: it records itself for AppContextHolder, persists crash reports through
 * CrashHandler, tracks the activity in front and starts the support chat's SDK.
 */
class Application : AndroidApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        application = this
        AppContextHolder.application = this
    }

    /** The display size in pixels; 0 until [measureScreen] has run. */
    var screenWidth = 0
    var screenHeight = 0

    fun measureScreen() {
        val size = AppContext.screenSize()
        screenWidth = size.x
        screenHeight = size.y
    }

    override fun onCreate() {
        super.onCreate()
        Thread.setDefaultUncaughtExceptionHandler(
            CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), this),
        )
        registerActivityLifecycleCallbacks(CurrentActivityTracker())
        ZohoSalesIQ.init(this)
    }

    companion object {
        @JvmStatic
        lateinit var application: Application

        @JvmStatic
        val notificationManager: NotificationManager by lazy { application.getSystemService<NotificationManager>()!! }

        @JvmStatic
        val connectivityManager: ConnectivityManager by lazy { application.getSystemService<ConnectivityManager>()!! }

        @JvmStatic
        val powerManager: PowerManager by lazy { application.getSystemService<PowerManager>()!! }

        @JvmStatic
        val wifiManager: WifiManager by lazy { application.getSystemService<WifiManager>()!! }

        @JvmStatic
        val clipboard: ClipboardManager by lazy { application.getSystemService<ClipboardManager>()!! }
    }
}
