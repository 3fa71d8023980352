/*
 * Runs a local speed-test core through libbox, connects a command client to it, and forwards
 * url-test delays for one outbound group to remote listeners over Binder. A caller is expected to
 * run ensureServer first, because it sets cachePath, and buildConfig then reads that path.
 * ensureClient opens the command channel, and the core then pushes group snapshots into
 * writeGroups. That method reports each fresh leaf result once, sends a completion status when
 * every leaf is fresh, and calls releaseResources. The taskId, groupTag, startTime and
 * reportedTags fields are shared by these steps, and writeGroups ignores snapshots while taskId or
 * groupTag is null.
 */
package com.solredex.pk.speedtest

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteCallbackList
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import io.nekohasekai.libbox.CommandClient
import io.nekohasekai.libbox.CommandClientHandler
import io.nekohasekai.libbox.CommandClientOptions
import io.nekohasekai.libbox.CommandServerHandler
import io.nekohasekai.libbox.ConnectionEvents
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.LogIterator
import io.nekohasekai.libbox.OutboundGroupIterator
import io.nekohasekai.libbox.SpeedTestServer
import io.nekohasekai.libbox.SpeedTestServerOptions
import io.nekohasekai.libbox.StatusMessage
import io.nekohasekai.libbox.StringIterator
import io.nekohasekai.libbox.SystemProxyStatus
import app.network.probe.SpeedTestBinderStub
import app.network.probe.SpeedTestCallbackProxy
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import app.crash.UserPrefs
import app.platform.SpeedTestPlatform

/**
 * One object acts as both the core's server handler and the command client's handler, so most of
 * the callbacks below are deliberate no-ops.
 */
class SpeedTestService : Service(), CommandServerHandler, CommandClientHandler {
    var speedTestServer: SpeedTestServer? = null
    var commandClient: CommandClient? = null
    var taskId: String? = null
    var groupTag: String? = null
    /**
     * writeGroups treats a result as fresh when urlTestTime >= startTime - 1; with startTime 1000,
     * a time of 999 counts and 998 does not.
     */
    var startTime: Long = 0
    /**
     * Set by ensureServer and written into the config's cache_file path by buildConfig; while it
     * is null, buildConfig leaves the path unset.
     */
    var cachePath: String? = null
    var job: Job? = null
    val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Both broadcast methods iterate this list of remote listeners; onDestroy kills it so no
     * further broadcasts reach them.
     */
    val callbacks = RemoteCallbackList<SpeedTestCallbackProxy>()
    val binder = SpeedTestBinderStub(this)
    /**
     * Stops ensureClient from calling connect twice; disconnected and releaseResources clear it so
     * the next ensureClient reconnects.
     */
    val connecting = AtomicBoolean(false)
    /**
     * Holds the tags already broadcast in the current task; because Set.add returns false for a
     * duplicate, each tag is reported once until releaseResources clears the set.
     */
    val reportedTags = mutableSetOf<String>()

    override fun onBind(intent: Intent?): IBinder = binder
    override fun onCreate() {
        super.onCreate()
        runCatching {
            // A tag such as "en-US" becomes "en_US"; runCatching swallows any failure, leaving the
            // core's locale unchanged.
            val tag = resources.configuration.locales[0].toLanguageTag().replace('-', '_')
            Libbox.setLocale(tag)
        }
    }

    /**
     * The service is not recreated after its process is killed; it lives through binding.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    /**
     * Cancels the job and releases the core before killing the callback list, then cancels the
     * scope last.
     */
    override fun onDestroy() {
        job?.cancel()
        releaseResources()
        callbacks.kill()
        scope.coroutineContext.cancel()
        super.onDestroy()
    }

    override fun serviceReload() = Unit
    /**
     * When the core asks to stop, the client and server are torn down the same way as on
     * completion.
     */
    override fun serviceStop() = releaseResources()
    override fun writeConnectionEvents(events: ConnectionEvents?) = Unit
    override fun clearLogs() = Unit
    override fun setDefaultLogLevel(level: Int) = Unit
    override fun setSystemProxyEnabled(isEnabled: Boolean) = Unit
    override fun writeDebugMessage(message: String?) {
        Log.d(TAG, message.orEmpty())
    }

    override fun getSystemProxyStatus(): SystemProxyStatus = SystemProxyStatus()

    override fun connected() {
        Log.i(TAG, "command client connected group=${groupTag.orEmpty()}")
    }

    override fun disconnected(message: String?) {
        Log.w(TAG, "command client disconnected message=${message.orEmpty()}")
        // Clearing the flag lets a later ensureClient call connect again.
        connecting.set(false)
    }

    override fun initializeRendaLin(modeList: StringIterator?, currentMode: String?) = Unit

    override fun updateRendaLin(newMode: String?) = Unit

    override fun writeGroups(message: OutboundGroupIterator?) {
        val id = taskId ?: return
        val tag = groupTag ?: return
        message ?: return
        while (message.hasNext()) {
            val group = message.next()
            // Only the probed group is processed; snapshots of other groups are logged and
            // skipped.
            if (group.tag != tag) {
                Log.d(TAG, "group snapshot ignored expected=$tag actual=${group.tag}")
                continue
            }
            val items = mutableListOf<io.nekohasekai.libbox.OutboundGroupItem>()
            val iterator = group.items
            while (iterator.hasNext()) {
                items += iterator.next()
            }
            // Nested urltest and selector entries are dropped, so only leaf outbounds are reported
            // and counted toward completion.
            val filtered = items.filter { item ->
                !item.type.equals("urltest", true) &&
                    !item.type.equals("selector", true)
            }
            // The && short-circuits, so a stale item is never added to reportedTags and can still
            // be reported once a later snapshot carries a newer time.
            val fresh = filtered.filter { item ->
                item.urlTestTime >= (startTime - 1L) && reportedTags.add(item.tag)
            }
            Log.i(
                TAG,
                "group snapshot task=$id group=$tag cutoff=${startTime - 1L} items=${filtered.joinToString { item -> "${item.tag} ${item.type} time=${item.urlTestTime} delay=${item.urlTestDelay}" }}"
            )
            fresh.forEach { item ->
                Log.i(
                    TAG,
                    "fresh result task=$id group=$tag tag=${item.tag} time=${item.urlTestTime} delay=${item.urlTestDelay}ms"
                )
                broadcastResult(
                    id,
                    item.tag,
                    item.urlTestDelay,
                    if (item.urlTestDelay <= 0) "timeout" else null,
                )
            }
            // The isNotEmpty check is needed because all() on an empty list is true. Release
            // clears taskId and groupTag, but this loop keeps using the local id and tag, and any
            // later group whose tag differs is still skipped.
            if (
                filtered.isNotEmpty() &&
                filtered.all { item -> item.urlTestTime >= (startTime - 1L) }
            ) {
                Log.i(TAG, "all results received task=$id group=$tag")
                broadcastStatus(2, id, "测速完成")
                job?.cancel()
                job = null
                releaseResources()
            }
        }
    }

    override fun writeLogs(messageList: LogIterator?) {
        messageList ?: return
        while (messageList.hasNext()) {
            Log.d(TAG, "core: ${messageList.next().message}")
        }
    }

    override fun writeStatus(message: StatusMessage?) = Unit

    /**
     * Parcel layout: interface token, id, status, message, sent as transaction code 1. Each
     * listener is wrapped in runCatching so one failing listener does not stop the others, and
     * finishBroadcast must always pair with beginBroadcast.
     */
    fun broadcastStatus(status: Int, id: String?, message: String?) {
        val count = callbacks.beginBroadcast()
        for (index in 0 until count) {
            runCatching {
                val callback = callbacks.getBroadcastItem(index)
                val data = Parcel.obtain()
                try {
                    data.writeInterfaceToken("com.solredex.pk.speedtest.ISpeedTestCallback")
                    data.writeString(id)
                    data.writeInt(status)
                    data.writeString(message)
                    // One-way call with no reply parcel, so the sending thread does not wait on
                    // the listener.
                    callback.remote.transact(1, data, null, IBinder.FLAG_ONEWAY)
                } finally {
                    data.recycle()
                }
            }
        }
        callbacks.finishBroadcast()
    }

    /**
     * Sends transaction code 2 with id, tag, delay and message, in an order the receiving side
     * must read back identically.
     */
    private fun broadcastResult(id: String?, tag: String?, delay: Int, message: String?) {
        val count = callbacks.beginBroadcast()
        for (index in 0 until count) {
            runCatching {
                val callback = callbacks.getBroadcastItem(index)
                val data = Parcel.obtain()
                try {
                    data.writeInterfaceToken("com.solredex.pk.speedtest.ISpeedTestCallback")
                    data.writeString(id)
                    data.writeString(tag)
                    data.writeInt(delay)
                    data.writeString(message)
                    callback.remote.transact(2, data, null, IBinder.FLAG_ONEWAY)
                } finally {
                    data.recycle()
                }
            }
        }
        callbacks.finishBroadcast()
    }

    /**
     * Every step is null-safe or wrapped in runCatching, so repeated calls from serviceStop,
     * completion and onDestroy do no harm.
     */
    fun releaseResources() {
        runCatching { commandClient?.disconnect() }
        connecting.set(false)
        commandClient = null
        // closeService runs before close, and each is guarded separately so a failure in one still
        // lets the other run.
        runCatching { speedTestServer?.closeService() }
        runCatching { speedTestServer?.close() }
        speedTestServer = null
        cachePath = null
        taskId = null
        groupTag = null
        reportedTags.clear()
    }

    companion object {
        private const val TAG = "SpeedTestService"
        const val FLAGS = 0

        // Keeps only DNS servers that resolve directly, falling back to the resolver the
        // speed_test_dns setting names.
        private fun ensureDnsDirect(config: JsonObject, fallbackDns: String) {
            // Creates an empty dns object when the config has none, so the later add calls always
            // have a target.
            val dns = config.getAsJsonObject("dns") ?: JsonObject().also { config.add("dns", it) }
            val servers = JsonArray()
            dns.getAsJsonArray("servers")?.forEach { item ->
                val server = item as? JsonObject ?: return@forEach
                val detour = server.get("detour")?.asString.orEmpty()
                // A server whose detour is "proxy" is dropped; one with no detour or a blank
                // detour is kept, and its copy gets detour "direct".
                if (detour.isNotBlank() && !detour.equals("direct", true)) return@forEach
                servers.add(server.deepCopy().apply { addProperty("detour", "direct") })
            }
            if (servers.size() == 0) {
                servers.add(
                    JsonObject().apply {
                        addProperty("tag", "speed-test-dns")
                        addProperty("address", fallbackDns)
                        addProperty("detour", "direct")
                    },
                )
            }
            // The final server becomes the first kept server's tag when that tag is a non-blank
            // string; in the fallback case this is "speed-test-dns".
            dns.add("servers", servers)
            // After rules are removed, every query goes to the server named by final.
            dns.remove("rules")
            (servers.firstOrNull() as? JsonObject)
                ?.get("tag")
                ?.let { it as? JsonPrimitive }
                ?.asString
                ?.takeIf { it.isNotBlank() }
                ?.let { dns.addProperty("final", it) }
        }

        // Points the probed group at the test URL and turns every other urltest group into a selector.
        private fun applyProbeGroup(
            config: JsonObject,
            groupTag: String,
            url: String,
        ) {
            // Nothing changes when the tag is blank, outbounds are missing, the tag is not found,
            // or the group is neither a selector nor a urltest.
            if (groupTag.isBlank()) return
            val outbounds = config.getAsJsonArray("outbounds") ?: return
            // Outbounds are indexed by tag; with duplicate tags, toMap keeps the last one.
            val all = outbounds.mapNotNull { item ->
                val outbound = item as? JsonObject ?: return@mapNotNull null
                outbound.get("tag")?.asString?.let { tag -> tag to outbound }
            }.toMap()
            val group = all[groupTag] ?: return
            val type = group.get("type")?.asString.orEmpty()
            if (!type.equals("selector", true) && !type.equals("urltest", true)) return
            val choices = group.getAsJsonArray("outbounds")?.mapNotNull { item -> (item as? JsonPrimitive)?.asString }.orEmpty()
            Log.i(TAG, "probe group=$groupTag type=$type choices=$choices")
            if (type.equals("urltest", true) && url.isNotBlank()) {
                group.addProperty("url", url)
            }
            // buildConfig has already given every urltest group the test URL, so this conversion
            // leaves the probed group as the only one that keeps testing.
            outbounds.forEach { item ->
                val outbound = item as? JsonObject ?: return@forEach
                if (outbound.get("tag")?.asString == groupTag) return@forEach
                if (outbound.get("type")?.asString.equals("urltest", true)) {
                    outbound.addProperty("type", "selector")
                    outbound.remove("url")
                    outbound.remove("interval")
                    outbound.remove("tolerance")
                    outbound.remove("idle_timeout")
                }
            }
        }

        /**
         * Rewrites the user config for probing: inbounds are removed, routing goes direct, DNS is
         * made direct, logging is set to error, and the cache file is pointed at cachePath. Any
         * parse or shape failure is logged and the original string is returned unchanged.
         */
        fun buildConfig(
            service: SpeedTestService,
            config: String,
            groupTag: String,
            testUrl: String,
        ): String = runCatching {
            JsonParser.parseString(config)
                .asJsonObject
                .apply {
                    remove("inbounds")
                    add(
                        "route",
                        JsonObject().apply {
                            addProperty("auto_detect_interface", true)
                            addProperty("final", "direct")
                        },
                    )
                    // A saved speed_test_dns preference takes priority; the string resource is
                    // used only when that preference is null.
                    ensureDnsDirect(
                        this,
                        UserPrefs.getMainPrefs().getString("speed_test_dns", null)
                            ?: service.getString(com.solredex.pk.R.string.speed_test_dns),
                    )
                    add(
                        "log",
                        JsonObject().apply {
                            addProperty("level", "error")
                        },
                    )
                    val experimental = getAsJsonObject("experimental") ?: JsonObject().also { add("experimental", it) }
                    val cacheFile =
                        experimental.getAsJsonObject("cache_file") ?: JsonObject().also { experimental.add("cache_file", it) }
                    // The cache path depends on ensureServer having run first; otherwise only
                    // cache_id is written.
                    service.cachePath?.let { cacheFile.addProperty("path", it) }
                    cacheFile.addProperty("cache_id", "speed_test_cache")
                    if (testUrl.isNotBlank()) {
                        getAsJsonArray("outbounds")?.forEach { item ->
                            val outbound = item as? JsonObject ?: return@forEach
                            if (outbound["type"]?.asString.equals("urltest", true)) {
                                outbound.addProperty("url", testUrl)
                            }
                        }
                    }
                    applyProbeGroup(this, groupTag, testUrl)
                }
                .let { root -> com.google.gson.Gson().toJson(root) }
        }.onFailure { Log.e(TAG, "build config failed group=$groupTag", it) }.getOrDefault(config)

        /**
         * Creates the client once with commands 2 and 0, then connects only when no connection is
         * in progress or established.
         */
        fun ensureClient(service: SpeedTestService) {
            if (service.commandClient == null) {
                service.commandClient = Libbox.newCommandClient(
                    service,
                    CommandClientOptions().apply {
                        addCommand(2)
                        addCommand(0)
                    },
                )
            }
            if (!service.connecting.get()) {
                service.commandClient?.connect()
                // The flag is set only after connect returns, so if connect throws, the flag stays
                // false and a later call retries.
                service.connecting.set(true)
            }
        }

        /**
         * Returns at once if a server already exists. Otherwise it prepares the base and working
         * directories under no-backup storage and a temp directory under the cache directory.
         */
        fun ensureServer(service: SpeedTestService) {
            if (service.speedTestServer != null) return
            val root = File(service.getNoBackupFilesDir(), "speed-test").apply { mkdirs() }
            val base = File(root, "base").apply { mkdirs() }
            val working = File(root, "working").apply { mkdirs() }
            val temp = File(service.cacheDir, "speed-test").apply { mkdirs() }
            // These two files are removed from the working directory each time a new server is
            // built.
            listOf(
                "geosite-cn.srs",
                "geoip-cn.srs",
            ).forEach { name ->
                File(working, name).delete()
            }
            service.cachePath = File(root, "cache.db").path
            val port = Libbox.availablePort(43000)
            // A random UUID without its four dashes gives a 32-character secret, new for every
            // server instance.
            val secret = UUID.randomUUID().toString().replace("-", "")
            val options = SpeedTestServerOptions().apply {
                setBasePath(base.path)
                setWorkingPath(working.path)
                setTempPath(temp.path)
                setFixAndroidStack(false)
                setCommandServerListenPort(port)
                setCommandServerSecret(secret)
                setLogMaxLines(128)
                setDebug(false)
            }
            service.speedTestServer = Libbox.newSpeedTestServer(
                options,
                service,
                SpeedTestPlatform(service),
            )
            // start is called only after the server is stored on the service, so the handler
            // callbacks can see it.
            service.speedTestServer?.start()
        }
    }
}
