/*
 * Creates a home-screen shortcut, or acts as that shortcut's toggle for the background service. A
 * shortcut-creation request returns a result intent that points back to this activity with
 * ACTION_MAIN, then finishes. Any other launch binds the service through the connection and waits:
 * the status arrives in onServiceStatusChanged, which starts or closes the service and then
 * finishes. onDestroy unbinds, so the binding lasts only as long as the activity.
 */
package com.solredex.pk.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.solredex.pk.R
import constant.AlertType
import app.service.ServiceStatus
import app.dispatch.ShortcutHelper
import app.util.ContextUtils
import service.ServiceStartupManager
import service.ServiceStateListener

class ShortcutActivity : Activity(), ServiceStateListener {

    /**
     * Built with this activity as its ServiceStateListener; it is also the ServiceConnection
     * passed to bindService and supplies the service intent.
     */
    val connection = ServiceStartupManager(this, this, false)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextUtils.withDefaultFontScale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher sends ACTION_CREATE_SHORTCUT when the user adds the shortcut; other
        // launches go to the else branch.
        if (intent.action == Intent.ACTION_CREATE_SHORTCUT) {
            setResult(
                RESULT_OK,
                ShortcutManagerCompat.createShortcutResultIntent(
                    this, ShortcutInfoCompat.Builder(this, "toggle")
                        .setIntent(Intent(this, ShortcutActivity::class.java).setAction(Intent.ACTION_MAIN))
                        .setIcon(IconCompat.createWithResource(this, R.drawable.ic_qu_shortcut_foreground))
                        .setShortLabel(getString(R.string.stat_tab_helper_title))
                        .build()
                )
            )
            finish()
        } else {
            // 绑定服务，状态回调后再切换
            val serviceIntent = connection.serviceIntent()
            // BIND_AUTO_CREATE creates the service if it is not running, so a status callback can
            // still arrive.
            connection.context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
            Log.d("ServiceConnection", "request connect")
            // ShortcutManager exists only from API 25, so older devices skip the usage report.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ContextCompat.getSystemService(this, ShortcutManager::class.java)?.let(ShortcutHelper::reportToggleUsed)
            }
        }
    }

    override fun onServiceStatusChanged(status: ServiceStatus) {
        // 按服务状态切换：启动或关闭服务
        when (status.ordinal) {
            0 -> {
                ContextCompat.startForegroundService(applicationContext, connection.serviceIntent())
            }

            2 -> sendBroadcast(Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(packageName))
        }
        // Runs for every status, so any other ordinal finishes without acting.
        finish()
    }

    override fun onServiceAlert(type: AlertType, message: String?) {}

    override fun onDestroy() {
        connection.disconnect()
        super.onDestroy()
    }

}
