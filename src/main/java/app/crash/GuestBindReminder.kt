/*
 * Limits how often guest buyers are reminded to bind an account. Call recordGuestBindReminder
 * after showing the reminder, so that the interval starts.
 */
package app.crash

import android.content.Context
import androidx.core.content.edit
import app.util.AppContextHolder
import com.solredex.pk.entity.User

internal object GuestBindReminder {
    @JvmStatic
    fun shouldShowGuestBindReminder(info: User.UserBasicInfo?): Boolean {
        val now = System.currentTimeMillis()
        // A guest purchase means memType "0", no email, and isPay of "1", "true" or "paid" in any
        // case.
        val isGuestPurchase = info != null && info.memType == "0" && info.email.orEmpty().isBlank() && info.isPay.orEmpty().trim().let {
            it == "1" || it.equals("true", true) || it.equals("paid", true)
        }
        if (!isGuestPurchase) return false

        val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        // A stored 0 means the reminder was never shown. If the clock moves backwards, the
        // difference is negative and the reminder stays hidden.
        val lastShownAt = prefs.getLong("guest_bind_reminder_last_time", 0L)
        // Remind again at most once every three days
        return lastShownAt <= 0L || now - lastShownAt >= 259200000L
    }

    @JvmStatic
    fun recordGuestBindReminder() {
        val now = System.currentTimeMillis()
        AppContextHolder.context.getSharedPreferences(
            "TVPrefs",
            Context.MODE_MULTI_PROCESS
        ).edit(commit = true) { putLong("guest_bind_reminder_last_time", now) }
    }
}
