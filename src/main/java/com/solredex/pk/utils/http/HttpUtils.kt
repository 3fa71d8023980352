/*
 * Picks a reachable API base URL by probing candidates, stores it in the "TVPrefs" preferences
 * under "api_url", and builds the OkHttp clients and Retrofit instance that use it.
 * ensureRequiredApiAvailable first checks the stored or default URL and, if that fails, runs
 * checkAvailableUrl. checkAvailableUrl tries the cached URL, then baseUrls, then addresses listed
 * in the CDN config files, and keeps the first host that passes reqSettingsBvConn. createRetrofit
 * reads "api_url" again on every call and rebuilds only when it has changed. Every request here
 * uses the blocking execute(), so these methods hold up the thread that calls them.
 */
package com.solredex.pk.utils.http

import android.os.Handler
import android.os.Looper
import android.content.Context
import android.util.Log
import androidx.core.content.edit
import app.crash.UserPrefs
import app.util.AppContextHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solredex.pk.entity.User
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.Proxy
import java.util.concurrent.TimeUnit

object HttpUtils {
    private const val TAG = "HttpUtils"
    private const val CURRENT_NEW_PLAN_ENDPOINT = "plan/query/current-new"
    private const val API_CONNECT_TIMEOUT_MS = 15000L
    private const val API_READ_TIMEOUT_MS = 15000L
    private const val API_WRITE_TIMEOUT_MS = 15000L
    /**
     * Whole-call limit for API requests: 30000 ms, twice any single phase limit above it.
     */
    private const val API_CALL_TIMEOUT_MS = 30000L
    /**
     * Probe clients use short limits so one dead host costs only a few seconds; clientWithTimeouts
     * sets each call limit to connect plus read, e.g. 2500 + 2500 = 5000 ms.
     */
    private const val BASE_CONNECT_TIMEOUT_MS = 2500
    private const val BASE_READ_TIMEOUT_MS = 2500
    private const val CDN_CONNECT_TIMEOUT_MS = 3000
    private const val CDN_READ_TIMEOUT_MS = 3000

    @Volatile
    private var cachedApiUrl: String? = null
    @Volatile
    private var cachedRetrofit: Retrofit? = null

    private val gson = Gson()
    /**
     * The TypeToken keeps the generic argument, so Gson can parse the data field as
     * User.AppSettings despite type erasure.
     */
    private val settingsType = object : TypeToken<BaseResponse<User.AppSettings>>() {}.type
    /**
     * The lambda puts off reading sharedOkHttpClient, whose own builder needs connectionTracker as
     * its event listener.
     */
    private val connectionTracker = HttpConnectionTracker { trackerClient() }
    private val loggingInterceptor by lazy { loggingInterceptorDelegate() }
    /**
     * The other clients are made from this one with newBuilder, so they share its connection pool,
     * dispatcher, logging and event listener.
     */
    private val sharedOkHttpClient by lazy { sharedOkHttpClientDelegate() }
    private val apiOkHttpClient by lazy { apiOkHttpClientDelegate() }
    private val settingsProbeClient by lazy { settingsProbeClientDelegate() }
    private val cdnProbeClient by lazy { cdnProbeClientDelegate() }

    /**
     * The list order is the probe order in checkAvailableUrl, after the cached URL.
     */
    val baseUrls: List<String> = listOf(
            "https://api1.host-a.example/prod-api",
            "https://api.host-c.example/prod-api",
            "https://api2.host-b.example/prod-api",
            "https://backup1.host-a.example/prod-api",
            "https://backup2.host-b.example/prod-api"
    )
    /**
     * Each document is parsed as User.ApiDomain, and its serverAddr entries become extra candidate
     * hosts.
     */
    val cdnUrls: List<String> = listOf(
            "https://testingcf.jsdelivr.net/gh/example-org/config@refs/heads/main/hb-config.json",
    )
    /**
     * Used when the stored URL is blank, both for probing and for the Retrofit base URL.
     */
    var defUrl: String = "https://api1.host-a.example/prod-api"
    val dyUrls: MutableList<String> = ArrayList()

    /**
     * Returns true only when the endpoint answers 200, 401 or 403 on some host. If nothing was
     * stored and the default URL passes, that URL is written to the config prefs with a
     * synchronous commit.
     */
    fun ensureRequiredApiAvailable(endpoint: String =  "plan/query/current-new"): Boolean {
        val cached = (UserPrefs.getApiUrl() ?: "").ifBlank { defUrl }
        if (reqRequiredEndpoint(cached, endpoint)) {
            if (UserPrefs.getApiUrl().isNullOrEmpty()){
                val store = UserPrefs.getConfigPrefs()
                store.edit(commit = true) { putString("api_url", cached) }
            }
            return true
        }

        // This runs the full probe, which may rewrite "api_url" in "TVPrefs". The stored URL is
        // therefore read again afterwards instead of reusing cached.
        checkAvailableUrl()

        val refreshed = (UserPrefs.getApiUrl() ?: "").ifBlank { defUrl }
        val ok = reqRequiredEndpoint(refreshed, endpoint)
        if (ok) {
            if (UserPrefs.getApiUrl().isNullOrEmpty()){
                val store = UserPrefs.getConfigPrefs()
                store.edit(commit = true) { putString("api_url", refreshed) }
            }
        }
        return ok
    }

    private fun sharedOkHttpClientDelegate(): OkHttpClient {
        // NO_PROXY sends requests straight to the host and ignores any system proxy. BASIC logging
        // prints request and response lines without headers or bodies.
        return SafeSslSocketFactory.install(
            OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(API_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(API_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(API_WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .callTimeout(API_CALL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .eventListener(connectionTracker)
        ).build()
    }

    private fun apiOkHttpClientDelegate(): OkHttpClient {
        // HttpBaseInterceptor is added only here, so the probe, CDN and IP requests do not pass
        // through it.
        return sharedOkHttpClient.newBuilder()
            .addInterceptor(HttpBaseInterceptor())
            .build()
    }

    private fun settingsProbeClientDelegate(): OkHttpClient {
        return clientWithTimeouts(BASE_CONNECT_TIMEOUT_MS, BASE_READ_TIMEOUT_MS)
    }

    private fun cdnProbeClientDelegate(): OkHttpClient {
        return clientWithTimeouts(CDN_CONNECT_TIMEOUT_MS, CDN_READ_TIMEOUT_MS)
    }

    private fun trackerClient(): OkHttpClient {
        return sharedOkHttpClient
    }

    private fun clientWithTimeouts(connectMs: Int, readMs: Int): OkHttpClient {
        return sharedOkHttpClient.newBuilder()
            .connectTimeout(connectMs.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readMs.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(readMs.toLong(), TimeUnit.MILLISECONDS)
            .callTimeout((connectMs + readMs).toLong(), TimeUnit.MILLISECONDS)
            .build()
    }

    private fun loggingInterceptorDelegate(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
    }

    private fun normalizeBaseUrl(url: String?): String {
        return url.orEmpty().trim().trimEnd('/')
    }

    private fun retrofitBaseUrl(url: String?): String {
        // Retrofit needs a base URL that ends in "/". A blank or null value falls back to defUrl,
        // so an empty stored URL yields defUrl + "/".
        val normalized = normalizeBaseUrl(url).ifBlank { defUrl }
        return "$normalized/"
    }

    private fun fetchCdnServerAddrs(url: String): List<String> {
        return try {
            val request = Request.Builder()
                .url(url)
                .get()
                .build()
            // use closes the response on every path. The returns inside the lambda leave
            // fetchCdnServerAddrs itself. Any exception, including malformed JSON, ends in the
            // catch and gives an empty list.
            cdnProbeClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return emptyList()
                val body = response.body?.string().orEmpty()
                if (body.isEmpty()) return emptyList()
                val apiDomain = gson.fromJson(body, User.ApiDomain::class.java)
                apiDomain.serverAddr.orEmpty()
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
            }
        } catch (e: Exception) {
            Log.w(TAG, "cdn fetch failed: $url", e)
            emptyList()
        }
    }

    private fun reqRequiredEndpoint(baseUrl: String, endpoint: String): Boolean {
        val normalized = normalizeBaseUrl(baseUrl)
        if (normalized.isEmpty()) return false
        // trimStart lets callers pass the endpoint with or without a leading slash.
        val path = normalized + "/" + endpoint.trimStart('/')
        return try {
            val req = Request.Builder()
                .url(path)
                .get()
                .build()
            // Any other status, such as 404, 5xx or a redirect that is not followed, counts as
            // unavailable.
            settingsProbeClient.newCall(req).execute().use { response ->
                // 401/403 still mean the endpoint exists on this host
                response.code == 200 || response.code == 401 || response.code == 403
            }
        } catch (e: Exception) {
            Log.w(TAG, "required endpoint failed: $path", e)
            false
        }
    }

    private fun reqSettingsBvConn(baseUrl: String): Boolean {
        val normalized = normalizeBaseUrl(baseUrl)
        if (normalized.isEmpty()) return false
        // This check is stricter than reqRequiredEndpoint. It needs HTTP success, a non-empty
        // body, payload code 200, non-null data and the plan endpoint. Only a host that passes all
        // of them is stored.
        val path = normalized + "/app/settings/type/androidv3"
        return try {
            val req = Request.Builder()
                .url(path)
                .get()
                .build()
            settingsProbeClient.newCall(req).execute().use { response ->
                if (!response.isSuccessful) return false
                val body = response.body?.string().orEmpty()
                if (body.isEmpty()) return false

                val settings: BaseResponse<User.AppSettings> = gson.fromJson(body, settingsType)
                val settingsData = settings.data
                if (settings.code != 200 || settingsData == null) return false

                // A host that serves settings but lacks the plan endpoint is rejected before
                // anything is written, so the stored URL always passes both checks.
                if (!reqRequiredEndpoint(normalized, CURRENT_NEW_PLAN_ENDPOINT)) {
                    Log.w(TAG, "skip valid $normalized, $CURRENT_NEW_PLAN_ENDPOINT not available")
                    return false

                }

                val store = AppContextHolder.context.getSharedPreferences("TVPrefs", 0)
                // commit = true writes synchronously, so a createRetrofit call that follows sees
                // the new URL. The settings JSON is saved in a second commit after it.
                store.edit(commit = true) { putString("api_url", normalized) }

                val store2 = AppContextHolder.context.getSharedPreferences("TVPrefs", 0)
                store2.edit(commit = true) { putString( "settings", Gson().toJson(settingsData)) }

                true
            }
        } catch (e: Exception) {
            Log.w(TAG, "valid failed: $path", e)
            false
        }
    }

    /**
     * Probe base URLs in order and persist the first available endpoint.
     */
    fun checkAvailableUrl() {
        try {
            // add returns false for a URL already seen, so a host listed both as cached and in
            // baseUrls, or in several CDN lists, is probed only once.
            val checked = LinkedHashSet<String>()

            val cached = normalizeBaseUrl(
                AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                    .getString("api_url", "")
            )
            if (cached.isNotEmpty()) {
                checked.add(cached)
                // Returning from inside try still runs the finally block, so the tracker dump
                // happens on success and on failure alike.
                if (reqSettingsBvConn(cached)) return
            }

            for (url in baseUrls) {
                val baseUrl = normalizeBaseUrl(url)
                if (baseUrl.isEmpty() || !checked.add(baseUrl)) continue
                if (reqSettingsBvConn(baseUrl)) return
            }

            for (configUrl in cdnUrls) {
                val dynamicBaseUrls = fetchCdnServerAddrs(configUrl)
                for (dyUrl in dynamicBaseUrls) {
                    val baseUrl = normalizeBaseUrl(dyUrl)
                    if (baseUrl.isEmpty() || !checked.add(baseUrl)) continue
                    if (reqSettingsBvConn(baseUrl)) return
                }
            }

            // Reached only when no candidate passed. Clearing "api_url" makes createRetrofit fall
            // back to defUrl.
            val store = AppContextHolder.context.getSharedPreferences("TVPrefs", 0)
            store.edit(commit = true) { putString( "api_url", "") }
        } finally {
            connectionTracker.dump("checkAvailableUrl_done")
        }
    }

    /**
     * Create a Retrofit service against the cached API base URL.
     */

    @Synchronized
    fun <T> createService(serviceClass: Class<T>): T = createRetrofit().create(serviceClass)

    /** The OkHttp client of the API calls. */
    fun createClient(): OkHttpClient = apiOkHttpClient

    /** Retrofit against the cached API base URL. */
    @Synchronized
    fun createRetrofit(): Retrofit {
        // The preference is read on every call, so a URL stored by checkAvailableUrl is picked up
        // by the next createRetrofit or createService call.
        val apiUrl = retrofitBaseUrl(
            AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                .getString("api_url", "")
        )
        val existingRetrofit = cachedRetrofit
        // The instance is reused only while the normalized URL is unchanged. Switching, e.g., from
        // a backup host back to defUrl builds a new instance.
        if (existingRetrofit != null && cachedApiUrl == apiUrl) {
            return existingRetrofit
        }

        // Callbacks run on the main thread, as Retrofit does by default on Android (it only
        // detects Android on Dalvik, so the executor is named here for every runtime).
        val mainHandler = Handler(Looper.getMainLooper())
        // The Gson instance is shared with the probes, and every request goes through the API
        // client with HttpBaseInterceptor.
        val retrofit = Retrofit.Builder()
            .baseUrl(apiUrl)
            .client(apiOkHttpClient)
            .callbackExecutor { command -> mainHandler.post(command) }
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        // Both fields are set inside @Synchronized, so two threads cannot race to build and cache
        // different instances.
        cachedApiUrl = apiUrl
        cachedRetrofit = retrofit
        connectionTracker.dump("retrofit_rebuild")
        return retrofit
    }

    /**
     * Query client IP/location info and store it in preferences.
     */
    fun getClientIps() {
        try {
            val request = Request.Builder()
                .url("https://ip.useragentinfo.com/json")
                .get()
                .build()
            // This uses the shared client without the API interceptor and with the 15-second
            // limits. A failure only logs a warning and leaves the stored "ips" unchanged.
            sharedOkHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return
                val body = response.body?.string().orEmpty()
                if (body.isEmpty()) return
                // Gson returns null for a JSON null body, and that case is handled by returning
                // before anything is stored.
                val ipInfo = gson.fromJson(body, User.IpInfo::class.java) ?: return
                val store = AppContextHolder.context.getSharedPreferences("TVPrefs", 0)
                store.edit(commit = true) { putString( "ips", Gson().toJson(ipInfo)) }
            }
        } catch (e: Exception) {
            Log.w(TAG, "getClientIps failed", e)
        }
    }

    /**
     * Lets callers label a snapshot of the tracker's statistics, in the same way as the internal
     * dumps after probing and after each Retrofit rebuild.
     */
    fun logConnectionStats(reason: String) {
        connectionTracker.dump(reason)
    }
}
