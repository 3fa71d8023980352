package com.solredex.pk.ui.profileoverride

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import profile.store.Defaults

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PerAppProxyActivityTest {

    @Before
    fun installApps() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.application = app
        AppSetup.bindRoomInvalidation()
        val pm = shadowOf(app.packageManager)
        pm.installPackage(pkg("com.example.web", "Web", 10101, true))
        pm.installPackage(pkg("com.tencent.mm", "Chat", 10102, true))
        pm.installPackage(pkg("com.example.offline", "Offline", 10103, false))
    }

    private fun pkg(name: String, label: String, uid: Int, internet: Boolean): PackageInfo {
        val info = ApplicationInfo()
        info.packageName = name
        info.uid = uid
        info.nonLocalizedLabel = label
        val p = PackageInfo()
        p.packageName = name
        p.applicationInfo = info
        p.requestedPermissions = if (internet) arrayOf(Manifest.permission.INTERNET) else arrayOf()
        return p
    }

    private fun start(): PerAppProxyActivity {
        val activity = Robolectric.buildActivity(PerAppProxyActivity::class.java).setup().get()
        waitFor { activity.binding!!.progress.visibility == View.GONE }
        return activity
    }

    @Test
    fun listsTheAppsThatUseTheNetworkAndStoresATap() {
        val activity = start()
        val names = activity.applications.map { it.packageName }
        assertTrue(names.contains("com.example.web"))
        assertTrue(names.contains("com.tencent.mm"))
        assertFalse(names.contains("com.example.offline"))

        val index = names.indexOf("com.example.web")
        val holder = activity.adapter.onCreateViewHolder(activity.binding!!.appList, 0)
        activity.adapter.onBindViewHolder(holder, index)
        assertFalse(holder.binding.selected.isChecked)
        holder.itemView.performClick()
        assertTrue(activity.selectedUids.contains(10101))
        waitFor { Defaults.perAppProxyList.contains("com.example.web") }

        activity.filterApps("tencent")
        assertEquals(listOf("com.tencent.mm"), activity.applications.map { it.packageName })
        activity.filterApps("")
        assertEquals(2, activity.applications.size)
    }

    @Test
    fun scanFindsChinaAppsAndSelectsThem() {
        val activity = start()
        assertEquals(2, activity.appItems.size)
        activity.onOptionsItemSelected(RoboMenuItem(2))
        waitFor {
            val dialog = ShadowDialog.getLatestDialog()
            dialog is AlertDialog && dialog.isShowing && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null &&
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).visibility == View.VISIBLE
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog hands the click to its handler.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.selectedUids.contains(10102))
        waitFor { Defaults.perAppProxyList.contains("com.tencent.mm") }
    }
}
