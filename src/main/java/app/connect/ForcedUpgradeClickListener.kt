package app.connect

import android.content.DialogInterface
import app.crash.UserPrefs
import com.solredex.pk.ui.connect.ConnectFragment

/**
 * The forced-upgrade dialog's upgrade button: hands the update URL from the saved settings to the
 * connect screen's update presenter. Without a saved URL nothing is offered.
 */
internal class ForcedUpgradeClickListener(
    private val callback: ConnectCallback,
    private val fragment: ConnectFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val url = UserPrefs.getAppSettings()?.updateUrl?.takeIf { it.isNotBlank() } ?: return
        if (fragment.isAdded) fragment.updateManager.checkUpdate(url)
    }
}
