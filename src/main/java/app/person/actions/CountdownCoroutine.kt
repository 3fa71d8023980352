/*
 * Updates the daily-free countdown text once per second as mm:ss, so 125 seconds shows 02:05, and
 * hides the text once the count reaches zero; a totalSeconds of 0 or less hides it at once.
 */
package app.person.actions

import android.view.View
import com.solredex.pk.R
import com.solredex.pk.ui.system.DailyFreeFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun countdownCoroutine(scope: CoroutineScope, totalSeconds: Long, fragment: DailyFreeFragment) {
    var remain = totalSeconds
    while (scope.isActive && remain > 0) {
        fragment.binding!!.dailyFreeCountdownText.text = fragment.getString(R.string.daily_free_countdown_template, String.format("%02d:%02d", remain / 60, remain % 60))
        delay(1000)
        remain--
    }
    fragment.binding!!.dailyFreeCountdownText.visibility = View.GONE
}
