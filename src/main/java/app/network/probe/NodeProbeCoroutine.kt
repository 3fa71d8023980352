/*
 * Probes one node while holding a permit of the group's gate and records the result on the main
 * thread. The state is always stored, but listeners are notified at most once per 1.5 s, tracked
 * through the shared lastUpdate.
 */
package app.network.probe

import android.os.SystemClock
import app.network.probe.NodeSpeedTester.lastUpdate
import app.network.probe.NodeSpeedTester.notifyListeners
import app.network.probe.NodeSpeedTester.runOnMain
import app.network.probe.NodeSpeedTester.statesByGroup
import app.util.NodeChecker
import kotlinx.coroutines.sync.Semaphore

suspend fun probeNode(
    gate: Semaphore,
    groupTask: GroupTask,
    tag: String,
    targetsByTag: Map<String, ProbeTarget>,
) {
    gate.acquire()
    try {
        val groupId = groupTask.group.id
        // A tag with no entry in the map passes a null target.
        val probe = NodeChecker.tcpProbe(targetsByTag[tag])
        runOnMain {
            // A success stores the delay raised to at least 1, so 0 keeps meaning no result: a 0
            // ms probe stores 1. A failure or null probe stores 0. Running becomes false, and the
            // time is stored in epoch seconds.
            statesByGroup.getOrPut(groupId) { LinkedHashMap<String, NodeState>() }.put(
                tag, NodeState(
                    if (probe != null && probe.error == null) maxOf(1, probe.delayMs) else 0,
                    false,
                    System.currentTimeMillis() / 1000
                )
            )
            // Listeners are notified at most once per 1.5 s
            val time = SystemClock.elapsedRealtime()
            if (time - lastUpdate < 1500) return@runOnMain
            lastUpdate = time
            notifyListeners()
        }
    } finally {
        // Released in finally, so a throwing probe still frees its permit.
        gate.release()
    }
}
