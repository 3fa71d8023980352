/*
 * Registers an observer with ChatRepository on the current activity. Its Boolean updates go to a
 * kind-0 LauncherFabAction, which hides or shows the launcher and toggles the FAB.
 */
package chat.launcher

import com.zoho.livechat.android.databinding.SiqLauncherBinding
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB
import app.chat.session.ChatRepository
import app.callbacks.ApplicationManager

internal class LauncherFabSetup(
    private val binding: SiqLauncherBinding,
    private val launcher: LauncherHolder,
    private val controller: LauncherViews,
    private val fab: MobilistenToggleFAB,
) {
    suspend fun setup() {
        binding.launcherFab.baseFab
        ChatRepository.observe(
            ApplicationManager.currentActivity,
            LauncherFabAction(controller, binding, fab, launcher, 0)
        )
    }
}
