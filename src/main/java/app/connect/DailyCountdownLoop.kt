/*
 * Counts the daily-free countdown down once per second on the connect screen's label, then clears
 * and hides the label when the count reaches zero, or at once if startSeconds is zero or less.
 */
package app.connect

import androidx.core.view.isVisible
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentConnectBinding
import com.solredex.pk.ui.connect.ConnectFragment
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun ConnectFragment.dailyCountdownLoop(startSeconds: Long, binding: FragmentConnectBinding) {
    var seconds = startSeconds
    while (currentCoroutineContext().isActive && seconds > 0) {
        // For example, 3725 seconds gives 1 hour, a remainder of 125, 2 minutes and 5 seconds,
        // shown as "01:02:05".
        val hours = seconds / 3600
        val remainder = seconds % 3600
        val minutes = remainder / 60
        val secs = remainder % 60
        // hh:mm:ss while at least an hour is left, otherwise mm:ss
        val formatted = if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format("%02d:%02d", minutes, secs)
        }
        binding.dailyFreeCountdown.text = getString(R.string.daily_free_countdown, formatted)
        delay(1_000)
        seconds -= 1
    }
    // This runs when the count runs out or when the coroutine is inactive between ticks.
    binding.dailyFreeCountdown.text = ""
    binding.dailyFreeCountdown.isVisible = false
}
