package app.dispatch

import androidx.lifecycle.Lifecycle
import com.solredex.pk.ui.MainActivity
import kotlinx.coroutines.delay

/**
 * 延迟 900ms 后，若仍处于 RESUMED 且窗口有焦点，则调用 checkVpnPermissionResult()。
 */
suspend fun checkWindowFocusDelayed(activity: MainActivity) {
    delay(900L)
    // All conditions are checked after the 900 ms wait, since state can change during it.
    if (activity.vpnPermissionPending && !activity.vpnPermissionHandled &&
        activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
        activity.hasWindowFocus()
    ) {
        activity.checkVpnPermissionResult()
    }
}
