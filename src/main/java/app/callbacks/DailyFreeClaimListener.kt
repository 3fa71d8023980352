package app.callbacks

import android.view.View
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.DailyFreeFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import app.crash.UserPrefs
import app.crash.UserStatus
import app.person.actions.DailyFreeCallback

/**
 * The claim button of the daily free reward. This is [ActionClickListener]'s kind 19, kept apart
 * so the daily free screen builds without that dispatch class's other branches.
 */
class DailyFreeClaimListener(val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = target as DailyFreeFragment
        // A failure reading the cached user counts as no user, which sends the claim
        // request.
        val cachedUser: User.UserBasicInfo? = runCatching { UserPrefs.getCurrentUser() }.getOrNull()
        // True only for a cached user who is not paid and either still has time (today's reward)
        // or already has premium active.
        val alreadyClaimedToday =
            cachedUser != null &&
                !UserStatus.isPaid(cachedUser) &&
                (!UserStatus.isExpired(cachedUser) || UserPrefs.isPremiumActive())

        if (alreadyClaimedToday) {
            // The fragment's binding must be present; !! throws if its view is gone.
            val bindingForClaim = fragment.binding!!
            bindingForClaim.dailyFreeClaimButton.isEnabled = false
            val bindingForButton = fragment.binding!!
            bindingForButton.dailyFreeClaimButton.setText(fragment.getString(R.string.daily_free_already))
            val bindingForStatus = fragment.binding!!
            bindingForStatus.dailyFreeStatusText.setText(fragment.getString(R.string.daily_free_text))
        } else {
            val bindingForClaim = fragment.binding!!
            // The button is disabled before the request, so a second tap cannot enqueue a
            // second claim.
            bindingForClaim.dailyFreeClaimButton.isEnabled = false
            val api = HttpUtils.createService(ApiService::class.java)
            val call = api.claimDailyFree()
            // The call is stored on the fragment before it is enqueued.
            fragment.pendingRequest = call
            call.enqueue(DailyFreeCallback(fragment, 0))
        }
    }
}
