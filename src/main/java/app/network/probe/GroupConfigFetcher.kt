/*
 * Loads one group's probe config and then probes every requested node of the group. It asks the
 * API for a fresh config and falls back to the copy cached in UserPrefs. Up to four node probes
 * run at once, and the results are persisted once after all of them finish. If no config exists
 * either fresh or cached, no probe runs. Instead, the group's node states get their running flag
 * cleared on the main thread. That step uses the shared 1.5 s throttle, which is checked before
 * any state changes.
 */
package app.network.probe

import android.os.SystemClock
import android.util.Log
import app.crash.DeviceIdentity
import app.crash.UserPrefs
import app.network.probe.NodeSpeedTester.lastUpdate
import app.network.probe.NodeSpeedTester.notifyListeners
import app.network.probe.NodeSpeedTester.persistGroups
import app.network.probe.NodeSpeedTester.runOnMain
import app.network.probe.NodeSpeedTester.statesByGroup
import app.util.NodeChecker
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

suspend fun CoroutineScope.fetchGroupConfig(groupTask: GroupTask) {
    val prefs = UserPrefs.getMainPrefs()
    // A missing or blank stored mode becomes "Rule".
    val clientMode = prefs.getString("mode", null).takeIf { !it.isNullOrBlank() } ?: "Rule"
    DeviceIdentity.getDeviceInfo()
    val group = groupTask.group
    // The cached config is the fallback when the request fails or returns nothing usable.
    var config: String? = UserPrefs.getGroupConfig(group.id)

    runCatching {
        HttpUtils.createService(ApiService::class.java)
            .getGroupConfigV3(
                group.id, clientMode,
                DeviceIdentity.getOrCreateDeviceUuid(), "3.1.1", 1
            )
            .execute()
    }
        .onSuccess { resp ->
            val loaded: String? = resp.body()?.takeIf { resp.isSuccessful && it.code == 200 }
                ?.data
            // Only a successful HTTP response whose body has code 200 and non-blank data replaces
            // both the cache and the fallback.
            if (!loaded.isNullOrBlank()) {
                UserPrefs.saveGroupConfig(group.id, loaded)
                config = loaded
            }
        }
        .onFailure { t -> Log.w("NodeSpeedTest", "load direct probe config failed for " + group.id, t) }

    val configJson: String? = config
    if (configJson == null) {
        runOnMain {
            val time = SystemClock.elapsedRealtime()
            if (time - lastUpdate < 1500) return@runOnMain

            val groupId = groupTask.group.id
            val statesForGroup =
                statesByGroup.getOrPut(groupId) { LinkedHashMap<String, NodeState>() }
            for (tag in groupTask.nodeTags) {
                val existing = statesForGroup.get(tag) ?: NodeState(0, false, 0L)
                statesForGroup.put(tag, NodeState(existing.delayMs, false, existing.testedAtSeconds))
            }
            lastUpdate = time
            notifyListeners()
        }
        return
    }

    // A config that cannot be parsed yields an empty map, so every tag is then probed with a null
    // target.
    val targets: Map<String, ProbeTarget> = runCatching { NodeChecker.collectNodeTargets(configJson) }
        .getOrElse { t ->
            Log.w("NodeSpeedTest", "parse node config failed for " + group.id, t)
            emptyMap()
        }

    // Four permits per group; with the two group permits in probeAllGroups, at most eight probes
    // run at once.
    val nodeGate = Semaphore(4)
    groupTask.nodeTags
        .map { tag -> async { probeNode(nodeGate, groupTask, tag, targets) } }
        .awaitAll()
    // Written once per group, after every node of it has stored its result.
    runOnMain { persistGroups() }
}
