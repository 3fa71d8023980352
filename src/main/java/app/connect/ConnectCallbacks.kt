package app.connect

import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.DailyFreeStatusResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The daily free status for the connect screen. Kind 2 follows a connect refused for expiry: a
 * free period still to claim opens the "available" dialog, none the "expired" one. Any other kind
 * shows the status on the screen.
 */
class ConnectCallbacks(
    private val fragment: ConnectFragment,
    private val kind: Int,
) : Callback<BaseResponse<DailyFreeStatusResult>> {

    override fun onResponse(
        call: Call<BaseResponse<DailyFreeStatusResult>>,
        response: Response<BaseResponse<DailyFreeStatusResult>>,
    ) {
        if (fragment.binding == null) return
        val result = response.body()?.takeIf { response.isSuccessful && it.code == 200 }?.data
        if (kind == 2) {
            if (result?.available == true && result.claimed != true) {
                fragment.showDailyFreeAvailableDialog()
            } else {
                fragment.showDailyFreeExpiredDialog()
            }
        } else {
            fragment.showDailyFreeStatus(result)
        }
    }

    override fun onFailure(call: Call<BaseResponse<DailyFreeStatusResult>>, t: Throwable) {
        if (fragment.binding == null) return
        if (kind == 2) fragment.showDailyFreeExpiredDialog() else fragment.showDailyFreeStatus(null)
    }
}
