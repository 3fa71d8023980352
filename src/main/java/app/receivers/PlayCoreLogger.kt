package app.receivers

import android.util.Log
import app.crash.TrackingIdSyncer
import app.crash.UserPrefs
import com.google.gson.JsonObject
import com.solredex.pk.utils.http.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives the reply to a tracking-id sync. A reply with code 200 records [signature] as synced;
 * a failed call is sent again while [retriesLeft] is above 0 ([isRetry] marks such attempts in the
 * log). When the sync ends either way the signature leaves the in-flight set.
 */
class PlayCoreLogger(
    private val signature: String,
    private val retriesLeft: Int,
    private val isRetry: Boolean,
) : Callback<BaseResponse<JsonObject>> {

    override fun onResponse(call: Call<BaseResponse<JsonObject>>, response: Response<BaseResponse<JsonObject>>) {
        val body = response.body()
        if (response.isSuccessful && body?.code == 200) {
            UserPrefs.getMainPrefs().edit().putString("tracking_sync_signature", signature).apply()
        } else {
            Log.w(TAG, "tracking ID sync refused: http ${response.code()} code ${body?.code} retry=$isRetry")
        }
        TrackingIdSyncer.inFlightSignatures.remove(signature)
    }

    override fun onFailure(call: Call<BaseResponse<JsonObject>>, t: Throwable) {
        if (retriesLeft > 0 && !call.isCanceled) {
            call.clone().enqueue(PlayCoreLogger(signature, retriesLeft - 1, true))
            return
        }
        Log.w(TAG, "tracking ID sync failed retry=$isRetry", t)
        TrackingIdSyncer.inFlightSignatures.remove(signature)
    }

    private companion object {
        const val TAG = "TrackingIdSync"
    }
}
