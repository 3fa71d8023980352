/*
 * Drives the membership expiry label from the cached user's remaining time. A missing user hides
 * the label, and an already expired user closes the service at once. With a week or more left, the
 * label stays hidden and the coroutine sleeps until one second under a week remains. It then
 * counts down once per second and redraws the label. When the count reaches zero it sends a
 * service-close broadcast, saves the expired user to preferences and shows the expiry dialog.
 */
package app.connect

import android.content.Context
import android.content.Intent
import android.view.View
import app.crash.UserPrefs
import app.util.AppContextHolder
import com.google.gson.Gson
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentConnectBinding
import com.solredex.pk.ui.connect.ConnectFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runExpiryCountdown(
    fragment: ConnectFragment,
    binding: FragmentConnectBinding,
) {
    // A read that throws counts the same as no stored user: the label is hidden and blanked and
    // the countdown never starts.
    val cachedUser = try {
        UserPrefs.getCurrentUser()
    } catch (e: Exception) {
        null
    } ?: run {
        binding.expireCard.visibility = View.GONE
        binding.expireText.visibility = View.INVISIBLE
        fragment.updateExpireVisibility()
        fragment.updateExpireText("")
        return
    }
    // remainTime is in milliseconds and is floored to whole seconds; a negative value is clamped
    // to 0, so it takes the expired branch below.
    var remainSeconds = (cachedUser.remainTime / 1000L).coerceAtLeast(0L)
    if (remainSeconds <= 0) {
        binding.expireCard.visibility = View.GONE
        fragment.updateExpireVisibility()
        fragment.clearToolbarExpireCard()
        fragment.updateExpireText(fragment.getString(R.string.membership_expired))
        try {
            // setPackage limits the close intent to this app's own package; any failure to send is
            // ignored so the UI update still ends normally.
            AppContextHolder.context.sendBroadcast(
                Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(AppContextHolder.context.packageName),
            )
        } catch (e: Exception) {
        }
        return
    }
    // 7 * 24 * 60 * 60 is 604800 seconds. Example: with 700000 s left, the delay below is (700000
    // - 604799) * 1000 = 95201000 ms.
    if (remainSeconds >= 7 * 24 * 60 * 60L) {
        binding.expireCard.visibility = View.GONE
        binding.expireText.visibility = View.INVISIBLE
        fragment.updateExpireVisibility()
        fragment.updateExpireText("")
        // Stay silent until less than a week is left
        delay((remainSeconds - (7L * 24 * 60 * 60 - 1)) * 1000L)
        // After the long sleep the counter jumps to 604799 s instead of being read again from the
        // user.
        remainSeconds = 7L * 24 * 60 * 60 - 1
    }
    // Stops once the scope is cancelled; the delay in each pass also ends on cancellation.
    while (isActive) {
        if (remainSeconds <= 0) {
            fragment.updateExpireText(fragment.getString(R.string.membership_expired))
            try {
                AppContextHolder.context.sendBroadcast(
                    Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(AppContextHolder.context.packageName),
                )
            } catch (e: Exception) {
            }
            // Saves the expired state so a later read of "user" sees remainTime 0 and isExpire true;
            // commit writes synchronously.
            cachedUser.remainTime = 0
            cachedUser.isExpire = true
            // The expired user is written back as JSON under the "user" key of the "TVPrefs"
            // preferences file.
            val editor = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE).edit()
            editor.putString("user", Gson().toJson(cachedUser))
            editor.commit()
            // The break after the dialog means the expiry steps run only once per countdown.
            fragment.showMembershipExpiredDialog()
            break
        }
        // Each tick hides the expire card and clears the toolbar card again, so only the text
        // label shows the time.
        binding.expireCard.visibility = View.GONE
        fragment.updateExpireVisibility()
        fragment.clearToolbarExpireCard()
        // The label shows the largest whole unit. Example: 90061 s gives 1 day, 7200 s gives 2
        // hours and 150 s gives 2 minutes.
        val remainingText = when {
            remainSeconds >= 86400L -> "${remainSeconds / 86400L}\u5929"
            remainSeconds >= 3600L -> "${remainSeconds / 3600L}\u5c0f\u65f6"
            else -> {
                // Under a minute still reads as 1 minute, so 30 s never shows 0.
                val minutes = (remainSeconds / 60L).coerceAtLeast(1L)
                "${minutes}\u5206\u949f"
            }
        }
        fragment.updateExpireText(remainingText)
        delay(1000L)
        // The counter drops by one per one-second delay and is not checked again against the
        // stored remainTime.
        remainSeconds -= 1
    }
}
