/*
 * Shows the daily free reward. Once the view exists, it paints header colours on activity views,
 * posts a load of the reward status and wires the claim button. loadData swaps in a progress
 * indicator and enqueues the status call with a callback given index 1. applyStatusResult turns a
 * DailyFreeStatusResult into texts, button state and an optional countdown coroutine. binding, the
 * calls and countdownJob last only as long as the view, and onDestroyView cancels or clears all of
 * them.
 */
package com.solredex.pk.ui.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentDailyFreeBinding
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.DailyFreeStatusResult
import com.solredex.pk.utils.http.HttpUtils

import app.callbacks.DailyFreeClaimListener
import app.callbacks.DailyFreeLoadRunnable
import app.crash.UserPrefs
import app.crash.UserStatus
import app.person.actions.countdownCoroutine
import app.person.actions.DailyFreeCallback

import retrofit2.Call
import com.solredex.pk.utils.http.BaseResponse

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DailyFreeFragment : Fragment() {
    /**
     * Null outside the span from onCreateView to onDestroyView; every member that uses binding!!
     * must run only inside it.
     */
    var binding: FragmentDailyFreeBinding? = null
    var countdownJob: Job? = null
    var dailyFreeStatusRequest: Call<BaseResponse<DailyFreeStatusResult>>? = null
    var pendingRequest: Call<BaseResponse<DailyFreeStatusResult>>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val currentBinding = FragmentDailyFreeBinding.inflate(inflater, container, false)
        binding = currentBinding
        return currentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyThemeColors()
        view.post(DailyFreeLoadRunnable(this))
        binding!!.dailyFreeClaimButton.setOnClickListener(DailyFreeClaimListener(this))
    }

    /** Loads the reward's status; the posted DailyFreeLoadRunnable calls it once the view is laid out. */
    fun loadData() {
        setLoading(true)
        // The call is stored before enqueueing so onDestroyView can cancel it if the view goes
        // away first.
        dailyFreeStatusRequest = HttpUtils.createService(ApiService::class.java).getDailyFreeStatus()
        dailyFreeStatusRequest?.enqueue(DailyFreeCallback(this, 1))
    }

    override fun onDestroyView() {
        dailyFreeStatusRequest?.cancel()
        pendingRequest?.cancel()
        // Cancelling the job stops a running countdown at once.
        countdownJob?.cancel(null)
        countdownJob = null
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The colours live on the activity's views and window rather than this fragment's, so they
        // are reapplied on each resume while the view exists.
        if (binding != null) {
            applyThemeColors()
        }
    }

    fun applyThemeColors() {
        val headerHex = ContextCompat.getColor(requireContext(), R.color.dailyFreeHeader)
        // Null-safe lookups let this run under an activity that lacks any of these views.
        requireActivity().findViewById<View>(R.id.dailyFreeHeader)?.setBackgroundColor(headerHex)
        requireActivity().findViewById<View?>(R.id.appBarLayout)?.setBackgroundColor(headerHex)
        requireActivity().findViewById<View?>(R.id.toolbar)?.setBackgroundColor(headerHex)
        requireActivity().window.statusBarColor = headerHex
    }

    fun setLoading(isLoading: Boolean) {
        binding!!.dailyFreeProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding!!.dailyFreeContent.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun applyStatusResult(fragment: DailyFreeFragment, result: DailyFreeStatusResult): Unit = with(fragment) {
            // Missing counts default to 0 claimed of a quota of 1, so such a result shows 0/1 and
            // is not complete; claimedCount 3 with quotaTotal 3, or claimed true, completes the
            // batch.
            val claimed = result.claimedCount ?: 0
            val quota = result.quotaTotal ?: 1
            val batchCompleted = result.claimed == true || claimed >= quota
            // runCatching turns a failure to read the stored user into no user, which means no
            // premium access.
            val userInfo = runCatching { UserPrefs.getCurrentUser() }.getOrNull()
            val hasPremiumAccess = userInfo != null &&
                !UserStatus.isExpired(userInfo) &&
                (UserStatus.isPaid(userInfo) || UserPrefs.isPremiumActive())
            // A null available counts as available; only an explicit false blocks claiming.
            val canClaim = !hasPremiumAccess && result.available != false && !batchCompleted

            // The count is capped, so 5 claims against a quota of 3 read as 3 of 3.
            binding!!.dailyFreeQuotaText.text = getString(
                R.string.daily_free_claim_quota,
                claimed.coerceAtMost(quota),
                quota,
            )
            // Premium takes precedence over completion, and completion over availability.
            binding!!.dailyFreeStatusText.text = when {
                hasPremiumAccess -> getString(R.string.daily_free_status_premium)
                batchCompleted -> getString(R.string.daily_free_completed)
                canClaim -> getString(R.string.daily_free_available)
                else -> getString(R.string.daily_free_status_premium)
            }
            binding!!.dailyFreeTitle.text = if (batchCompleted) {
                getString(R.string.daily_free_share_invite_title)
            } else {
                getString(R.string.daily_free_claim_title)
            }
            binding!!.dailyFreeClaimButton.text = when {
                hasPremiumAccess -> getString(R.string.daily_free_premium_button)
                batchCompleted -> getString(R.string.share)
                else -> getString(R.string.daily_free_get_one)
            }
            // A visible button can still be disabled, for example when available is false before
            // the quota is reached.
            binding!!.dailyFreeClaimButton.isEnabled = canClaim
            binding!!.dailyFreeClaimButton.visibility = if (batchCompleted || hasPremiumAccess) View.GONE else View.VISIBLE
            when {
                hasPremiumAccess -> {
                    countdownJob?.cancel(null)
                    countdownJob = null
                    binding!!.dailyFreeCountdownText.visibility = View.GONE
                }

                else -> {
                    val remainSeconds = result.remainSeconds ?: 0L
                    // Any earlier countdown is cancelled first, so repeated results never run two
                    // at once.
                    countdownJob?.cancel(null)
                    countdownJob = null
                    if (remainSeconds <= 0L) {
                        binding!!.dailyFreeCountdownText.visibility = View.GONE
                    } else {
                        binding!!.dailyFreeCountdownText.visibility = View.VISIBLE
                        // Launched in the view's lifecycle scope, so it also ends when the view is
                        // destroyed.
                        countdownJob = viewLifecycleOwner.lifecycleScope.launch(
                            block = { countdownCoroutine(this, remainSeconds, fragment) },
                        )
                    }
                }
            }
        }

        @JvmStatic
        fun showToast(fragment: DailyFreeFragment, message: String): Unit = with(fragment) {
            // Reads the nullable context instead of requireContext, so a detached fragment drops
            // the message instead of throwing.
            val currentContext = context
            if (currentContext != null) {
                Toast.makeText(currentContext, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
