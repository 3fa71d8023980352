/*
 * Runs the splash-screen startup. It checks the API URL, then either authenticates the device when
 * no token is stored or migrates the device id when one is, and finally syncs tracking ids. Status
 * values 25, 55, 65, 90 and 96 with durations go to the activity along the way, and
 * activity.apiLoaded records the outcome. A null or empty API URL stops the run early with false.
 * Auth and migration errors are caught, so the run then returns true.
 */
package app.dispatch

import com.appsflyer.AppsFlyerLib
import com.solredex.pk.entity.User
import com.solredex.pk.ui.SplashActivity
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.AuthReq
import com.solredex.pk.utils.http.DeviceMigrationReq
import com.solredex.pk.utils.http.HttpUtils
import app.crash.DeviceIdentity
import app.crash.TrackingIdSyncer
import app.crash.UserPrefs
import app.util.AppContextHolder
import app.util.ResultUtils
import java.math.BigInteger
import java.security.MessageDigest

class SplashInitCoroutine(
    private val activity: SplashActivity
) {

    suspend fun invokeSuspend(): Boolean {
        val deviceIdManager = DeviceIdentity
        activity.postStatusUpdate(25, 180L)
        HttpUtils.checkAvailableUrl()
        val apiUrl = UserPrefs.getApiUrl()
        if (apiUrl == null || apiUrl.length == 0) {
            activity.apiLoaded = false
            return false
        }

        activity.postStatusUpdate(55, 220L)
        val apiService = HttpUtils.createService(ApiService::class.java)
        // The token state is read once here, so a token saved by the auth branch does not also
        // trigger migration in this run.
        val hasAuthToken = UserPrefs.hasToken()
        if (!hasAuthToken) {
            activity.postStatusUpdate(65, 180L)

            val additionalInfo = deviceIdManager.getDeviceInfo()
            val ipInfoEmpty = UserPrefs.getIpInfo()
            val afUid = AppsFlyerLib.getInstance().getAppsFlyerUID(AppContextHolder.context)
            val af_sub1 = UserPrefs.getMainPrefs().getString("af_sub1", null)
            val rt_id = UserPrefs.getMainPrefs().getString("rt_id", null)

            // generate android_id
            val android_id = deviceIdManager.getOrCreateDeviceUuid()
            // The digest input is the device UUID, an @, and the UUID's first six characters,
            // which requires a UUID of at least six characters.
            val sourceString = "$android_id@" + android_id.substring(0, 6)
            // The digest is read as a positive BigInteger, and %032x pads it to 32 lowercase hex
            // digits, keeping leading zeros.
            val md5DigestString =
                String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(sourceString.toByteArray(Charsets.UTF_8))))

            val authReq =
                AuthReq(md5DigestString, additionalInfo, afUid, ipInfoEmpty, af_sub1, rt_id, android_id, "3.1.1")
            try {
                val authResponse = apiService.authByDeviceUId(authReq)
                // Only code 200 with non-null data stores anything, so without it no token is
                // saved and hasToken stays false on the next run.
                if (authResponse.code == 200 && authResponse.data != null) {
                    val authData = authResponse.data as User.AuthInfo
                    UserPrefs.saveToken(authData.access_token)
                    UserPrefs.saveUser(authData.user)
                    UserPrefs.getConfigPrefs().edit().putString("device_migration_uuid", deviceIdManager.getOrCreateDeviceUuid()).commit()
                    AppsFlyerLib.getInstance().setCustomerIdAndLogSession(authData.user.id.toString(), AppContextHolder.context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        activity.postStatusUpdate(90, 220L)
        if (hasAuthToken) {
            try {
                val oldDeviceId = UserPrefs.getMainPrefs().getString("mach_id", "") ?: ""
                val newDeviceId = deviceIdManager.getOrCreateDeviceUuid()
                val migrationUuid = UserPrefs.getMainPrefs().getString("device_migration_uuid", null)

                // Migration needs a non-blank stored mach_id and a current UUID that differs,
                // ignoring case, from the recorded migration UUID; a null recorded value counts as
                // different.
                if (UserPrefs.hasToken() && oldDeviceId.isNotBlank() && !newDeviceId.equals(migrationUuid, ignoreCase = true)) {
                    val migrationResponse = apiService.migrateDeviceBySuspend(DeviceMigrationReq(newDeviceId, oldDeviceId, "3.1.1"))
                    if (migrationResponse.code == 200) {
                        AppContextHolder.context.getSharedPreferences("TVPrefs", 0).edit().putString("device_migration_uuid", newDeviceId).commit()
                    }
                }
            } catch (throwable: Throwable) {
                // Any throwable from the migration step is wrapped and dropped, so startup
                // continues.
                ResultUtils.wrapFailure(throwable)
            }
        }

        // Runs on both the new-token and existing-token paths.
        TrackingIdSyncer.syncTrackingIds()
        activity.postStatusUpdate(96, 120L)

        activity.apiLoaded = true
        return true
    }
}
