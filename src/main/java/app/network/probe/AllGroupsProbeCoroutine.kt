package app.network.probe

import app.network.probe.NodeSpeedTester.runOnMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

suspend fun CoroutineScope.probeAllGroups(tasks: ArrayList<GroupTask>) {
    // At most two groups are fetched and probed at once.
    val gate = Semaphore(2)
    tasks
        .map { task -> async { probeGroup(gate, task) } }
        .awaitAll()
    // Once every group has finished, the job is cleared and the shown sheets are told the test
    // ended.
    runOnMain {
        NodeSpeedTester.job = null
        NodeSpeedTester.onJobCleared()
    }
}
