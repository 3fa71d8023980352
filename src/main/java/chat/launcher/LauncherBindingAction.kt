package chat.launcher

import com.zoho.livechat.android.databinding.SiqLauncherBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import android.view.View
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import app.util.ViewBackgrounds
import unnamed.ToastHelper

/**
 * Kind 0 hides or shows the launcher. Any other kind sends the message in extra, or hides the
 * input and shows a toast.
 */
internal class LauncherBindingAction(
    private val kind: Int,
    private val receiver: Any,
    private val extra: Any,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        when (kind) {
            0 -> {
                val root = (extra as SiqLauncherBinding).root
                receiver as LauncherViews
                // True hides the launcher root and false shows it.
                if (p1) {
                    ViewBackgrounds.hide(null)
                    ViewBackgrounds.hide(root)
                } else {
                    ViewBackgrounds.show(null)
                    ViewBackgrounds.show(root)
                }
            }

            else -> {
                val fragment = receiver as ChatFragment
                if (p1) {
                    // The message is stored as pending before it is sent.
                    val message = extra as Message
                    fragment.selectedMessage = message
                    ChatFragment.scrollToMessage(fragment, message, null, 0)
                } else {
                    ViewBackgrounds.hide(fragment.cameraLauncher.value as View?)
                    ToastHelper.show(2131886735)
                }
            }
        }
    }
}
