/*
 * Acts as a Boolean callback on the launcher: for kind 0, true hides the launcher root through
 * ViewBackgrounds and false shows it, each preceded by the same call with null.
 */
package chat.launcher

import com.zoho.livechat.android.databinding.SiqLauncherBinding
import android.view.View
import app.util.ViewBackgrounds

/**
 * Kind 0 hides or shows the launcher. The chat screen's synced-message scroll stands in
 * app.chat.ui3.SyncedMessageScrollAction.
 */
internal class LauncherBindingAction(
    private val kind: Int,
    private val receiver: Any,
    private val extra: Any,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // Any kind other than 0 does nothing.
        when (kind) {
            0 -> {
                val root = (extra as SiqLauncherBinding).root
                // Only checks the type: a receiver that is not LauncherViews throws
                // ClassCastException, as does an extra that is not a SiqLauncherBinding.
                receiver as LauncherViews
                if (p1) {
                    ViewBackgrounds.hide(null)
                    ViewBackgrounds.hide(root)
                } else {
                    ViewBackgrounds.show(null)
                    ViewBackgrounds.show(root)
                }
            }

        }
    }
}
