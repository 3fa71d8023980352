package app.proxy.scan

import android.content.pm.ComponentInfo
import android.content.pm.PackageManager
import com.solredex.pk.databinding.DialogProgressbarBinding
import com.solredex.pk.ui.profileoverride.PerAppProxyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

/**
 * Checks one app for the China-app scan: it matches when its package name, or the class name of
 * one of its declared components (activities, services, receivers, providers, which shows the
 * SDKs built into it), starts with one of [PerAppProxyActivity.packagePrefixes]. A match is put
 * into [result] under the app's uid. Every finished check moves the dialog's progress bar on.
 */
internal class AppInfoFetch(
    private val item: ItemCount,
    private val result: MutableMap<Int, ItemCount>,
    private val activity: PerAppProxyActivity,
    private val binding: DialogProgressbarBinding,
    private val counter: AtomicInteger,
) {
    suspend fun run() {
        if (matches()) {
            synchronized(result) { result[item.uid] = item }
        }
        val done = counter.incrementAndGet()
        withContext(Dispatchers.Main) {
            binding.progress.progress = done
        }
    }

    private fun matches(): Boolean {
        if (isChinaName(item.packageName)) return true
        @Suppress("DEPRECATION")
        val info = try {
            activity.packageManager.getPackageInfo(
                item.packageName,
                PackageManager.GET_ACTIVITIES or PackageManager.GET_SERVICES or
                    PackageManager.GET_RECEIVERS or PackageManager.GET_PROVIDERS,
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // Uninstalled since the list was loaded: only its package name was checked.
            return false
        }
        val components: List<Array<out ComponentInfo>?> =
            listOf(info.activities, info.services, info.receivers, info.providers)
        return components.any { group -> group?.any { isChinaName(it.name ?: "") } == true }
    }

    private fun isChinaName(name: String): Boolean =
        PerAppProxyActivity.packagePrefixes.any { name.startsWith(it) }
}
