package chat.launcher

import com.zoho.livechat.android.databinding.SiqLauncherBinding

/**
 * This is the completion callback for the FAB toggle. The constructor arguments are not stored.
 */
internal class LauncherVisibilityAction(
    private val visible: Boolean,
    launcher: LauncherHolder,
    binding: SiqLauncherBinding,
) : () -> Unit {
    override fun invoke() {
        // No action is taken in either visibility state.
    }
}
