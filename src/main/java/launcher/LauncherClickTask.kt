package launcher

import chat.ChatNavigator
import com.zoho.livechat.android.databinding.SiqLauncherBinding
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * A launcher tap while the home screen has nothing to list: goes straight to a conversation, the
 * latest open chat or else the pre-chat form of a new one. The button turns to its close icon
 * while the screen opens and back afterwards; [onDone] runs last.
 */
class LauncherClickTask(
    private val binding: SiqLauncherBinding,
    private val host: LauncherHost,
    private val view: LauncherView,
    private val fab: MobilistenToggleFAB,
    private val onDone: (() -> Unit)?,
) {
    suspend fun run() = withContext(Dispatchers.Main) {
        toggle(true)
        ChatNavigator.open(view.activity, null, false, false, false, true, null, null, null)
        toggle(false)
        binding.unreadCountCircle.visibility = android.view.View.GONE
        host.refreshUnreadCount()
        onDone?.invoke()
    }

    private suspend fun toggle(on: Boolean) = suspendCancellableCoroutine { cont ->
        fab.toggle(on) { if (cont.isActive) cont.resume(Unit) }
    }
}
