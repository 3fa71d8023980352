package app.update

import androidx.fragment.app.Fragment
import app.crash.UserPrefs
import app.ui.util.UrlLauncher
import com.solredex.pk.R
import dialogs.IllustratedDialogs

/**
 * Offers an app update from a screen. The dialog's result comes back to [fragment]: the positive
 * button opens the update's download URL, the negative one the notice's link, or the download URL
 * from the saved settings when the notice has none.
 */
class ContentPresenter(val fragment: Fragment) {

    /** Offers the update found at [url] with the default title and message. */
    fun checkUpdate(url: String) {
        showUpdate(url, "发现新版本", "有新版本可用，是否立即更新？", null)
    }

    /** Opens the update's download at [url] at once, as the Me screen's update card does. */
    fun startDownload(url: String) {
        val context = fragment.context ?: return
        UrlLauncher.openInCustomTab(context, url)
    }

    fun showUpdate(url: String, title: String, content: String, actionLink: String?) {
        if (!fragment.isAdded || fragment.childFragmentManager.isStateSaved) return
        val manager = fragment.childFragmentManager
        if (manager.findFragmentByTag(DIALOG_TAG) != null) return
        manager.setFragmentResultListener(REQUEST_KEY, fragment) { _, result ->
            val context = fragment.context ?: return@setFragmentResultListener
            val target = when (result.getString("action")) {
                "positive" -> url
                "negative" -> actionLink?.takeIf { it.isNotBlank() }
                    ?: UserPrefs.getAppSettings()?.downUrl?.takeIf { it.isNotBlank() }
                else -> null
            } ?: return@setFragmentResultListener
            UrlLauncher.openInCustomTab(context, target)
        }
        IllustratedDialogs.newInstance(
            R.drawable.ic_notice_type_default,
            title,
            content,
            "立即更新",
            REQUEST_KEY,
            "浏览器下载"
        ).show(manager, DIALOG_TAG)
    }

    companion object {
        const val REQUEST_KEY = "update_dialog"
        const val DIALOG_TAG = "UpdateDialog"
    }
}
