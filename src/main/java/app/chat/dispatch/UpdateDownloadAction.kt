package app.chat.dispatch

import callback.PendingAction
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.PersonFragment
import kotlin.jvm.internal.Ref
import unnamed.MessageType
import unnamed.ToastHelper
import app.util.AppContextHolder
import app.util.VersionComparator

/**
 * The older Me page's update row: downloads the update when the server's version is newer. This is
 * [UpdateCheckTask]'s run(), kept apart so the page builds without that class's drop-down chip
 * rendering, which is written against the original drop-down row.
 */
class UpdateDownloadAction(
    private val currentVersion: Any,
    private val latestVersion: Any,
    private val appSettings: Any?,
    private val fragment: Any
) : PendingAction {

    override fun onAction() {
        @Suppress("UNCHECKED_CAST")
        val p1 = currentVersion as Ref.ObjectRef<String>
        val v1 = p1.element
        @Suppress("UNCHECKED_CAST")
        val p2 = latestVersion as Ref.ObjectRef<String>
        val result = VersionComparator.compareVersions(v1, p2.element)
        val profileFragment = fragment as PersonFragment.PersonContent
        // Only a result of exactly 1 leads to an update. Every other result, including equal
        // versions, shows the warning toast.
        if (result == 1) {
            val settings = appSettings as User.AppSettings?
            val appUrl: String? = settings?.updateUrl
            // Missing settings or a missing update URL ends the run silently, with no toast.
            if (appUrl != null) {
                val presenter = profileFragment.updateManager
                presenter.startDownload(appUrl)
            }
        } else {
            ToastHelper.show(AppContextHolder.context, profileFragment.getString(2131886843), MessageType.WARNING)
        }
    }
}
