/*
 * Runs one group's config fetch and probes while holding a permit from the shared gate.
 */
package app.network.probe

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

suspend fun probeGroup(gate: Semaphore, groupTask: GroupTask) {
    gate.acquire()
    try {
        coroutineScope { fetchGroupConfig(groupTask) }
    } finally {
        gate.release()
    }
}
