/*
 * Sends the current attribution ids to the server once for each distinct combination.
 * syncTrackingIds returns early if there is no token, no non-blank id, or no stored user;
 * otherwise it builds a signature and enqueues the request. The shared in-flight set stops
 * concurrent duplicate sends of the same signature.
 */
package app.crash

import android.util.Log
import app.receivers.PlayCoreLogger
import app.util.AppContextHolder
import com.appsflyer.AppsFlyerLib
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import com.solredex.pk.utils.http.TrackingIds
import java.util.concurrent.ConcurrentHashMap

object TrackingIdSyncer {
    /**
     * A thread-safe set of the signatures whose request has been enqueued; add returns false for a
     * signature already present.
     */
    internal val inFlightSignatures = ConcurrentHashMap.newKeySet<String>()

    @JvmStatic
    fun syncTrackingIds() {
        if (!UserPrefs.hasToken()) return

        val currentAppsFlyerId = runCatching {
            AppsFlyerLib.getInstance().getAppsFlyerUID(AppContextHolder.context)
        }.getOrNull()
        val currentAdvertisingId = UserPrefs.getMainPrefs().getString("af_sub1", null)
        val currentAdvertisingIdScheme = UserPrefs.getMainPrefs().getString("rt_id", null)
        val hasRemoteId = !currentAppsFlyerId.isNullOrBlank()
            || !currentAdvertisingId.isNullOrBlank()
            || !currentAdvertisingIdScheme.isNullOrBlank()
        if (!hasRemoteId) return

        val currentUserId = UserPrefs.getCurrentUser()?.id ?: return
        val apiUrl = UserPrefs.getApiUrl().orEmpty()
        // For example, api "A", user 42, AppsFlyer id "x" and no other ids give "A|42|x||", so a
        // change in any part triggers a new sync.
        val requestSignature = listOf(
            apiUrl,
            currentUserId.toString(),
            currentAppsFlyerId.orEmpty(),
            currentAdvertisingId.orEmpty(),
            currentAdvertisingIdScheme.orEmpty()
        ).joinToString("|")
        // Skip ids that were already synced or whose sync is still running
        val lastSignature = UserPrefs.getMainPrefs().getString("tracking_sync_signature", null)
        if (requestSignature == lastSignature) return
        if (!inFlightSignatures.add(requestSignature)) return

        runCatching {
            HttpUtils.createService(ApiService::class.java)
                .fillTrackingIds(TrackingIds(currentAppsFlyerId, currentAdvertisingId, currentAdvertisingIdScheme))
                .enqueue(
                    PlayCoreLogger(
                        requestSignature,
                        2,
                        false
                    )
                )
        }.onFailure {
            // The enqueue failed, so the signature is dropped to let a later call retry.
            inFlightSignatures.remove(requestSignature)
            Log.w("TrackingIdSync", "tracking ID sync could not start", it)
        }
    }
}
