/*
 * Handles the daily-free screen's two responses, chosen by mode: 0 for a claim request and any
 * other value for a status load. Both touch the fragment only while its binding is non-null, so a
 * response that arrives after the view is gone is dropped. A successful claim applies the returned
 * status and refreshes the stored user through UserInfoCallback3. A failed claim re-enables the
 * claim button and reloads the status through a new mode-1 callback, whose call is kept in
 * fragment.dailyFreeStatusRequest.
 */
package app.person.actions

import com.solredex.pk.R
import com.solredex.pk.ui.system.DailyFreeFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.DailyFreeStatusResult
import com.solredex.pk.utils.http.HttpUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DailyFreeCallback(private val fragment: DailyFreeFragment, private val mode: Int) : Callback<BaseResponse<DailyFreeStatusResult>> {
    override fun onResponse(call: Call<BaseResponse<DailyFreeStatusResult>>, response: Response<BaseResponse<DailyFreeStatusResult>>) {
        when (mode) {
            0 -> { // claim
                if (fragment.binding == null) return
                val body = response.body()
                // Success needs an HTTP 2xx, a body code of 200 and non-null data; anything else,
                // including a 200 body with null data, takes the failure branch.
                if (response.raw().isSuccessful && body?.code == 200 && body.data != null) {
                    DailyFreeFragment.showToast(fragment, fragment.getString(R.string.daily_free_success))
                    DailyFreeFragment.applyStatusResult(fragment, body.data!!)
                    HttpUtils.createService(ApiService::class.java).getUserInfo().enqueue(UserInfoCallback3())
                } else {
                    fragment.binding!!.dailyFreeClaimButton.isEnabled = true
                    // The server's msg is shown when a body exists; otherwise the generic
                    // claim-failed text is shown.
                    DailyFreeFragment.showToast(fragment, body?.msg ?: fragment.getString(R.string.daily_free_failed))
                    // Loading is switched on here and switched off again by the mode-1 callback
                    // when it responds, or when it fails without being cancelled.
                    fragment.setLoading(true)
                    fragment.dailyFreeStatusRequest = HttpUtils.createService(ApiService::class.java).getDailyFreeStatus()
                    fragment.dailyFreeStatusRequest!!.enqueue(DailyFreeCallback(fragment, 1))
                }
            }
            else -> { // status
                if (fragment.binding == null) return
                fragment.setLoading(false)
                val body = response.body()
                if (response.raw().isSuccessful && body?.code == 200 && body.data != null) {
                    DailyFreeFragment.applyStatusResult(fragment, body.data!!)
                } else {
                    DailyFreeFragment.showToast(fragment, body?.msg ?: fragment.getString(R.string.daily_free_load_failed))
                }
            }
        }
    }

    override fun onFailure(call: Call<BaseResponse<DailyFreeStatusResult>>, t: Throwable) {
        when (mode) {
            0 -> {
                // Cancelled calls return without touching the UI, so only real failures show a
                // toast.
                if (fragment.binding == null || call.isCanceled()) return
                fragment.binding!!.dailyFreeClaimButton.isEnabled = true
                DailyFreeFragment.showToast(fragment, fragment.getString(R.string.daily_free_failed))
            }
            else -> {
                if (fragment.binding == null || call.isCanceled()) return
                fragment.setLoading(false)
                DailyFreeFragment.showToast(fragment, fragment.getString(R.string.daily_free_load_failed))
            }
        }
    }
}
