/*
 * Runs one speed test for a task: it prepares the core server, builds and loads a config, opens
 * the command client, triggers a URL test for the group and then waits out the timeout. This
 * coroutine only reports completion or failure. Every report first checks service.taskId against
 * its own taskId, so a run replaced by a newer start stays silent.
 */
package app.network.probe

import android.util.Log
import com.solredex.pk.speedtest.SpeedTestService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * One speed test run: loads the core with the built config, starts the URL test
 * for [group] and reports completion once [timeoutMillis] has passed while the
 * task is still current.
 */
class SpeedTestRunCoroutine(
    private val service: SpeedTestService,
    private val configName: String,
    private val group: String,
    private val testUrl: String,
    private val taskId: String,
    private val timeoutMillis: Long
) {
    /**
     * The scope is passed in so the run can test isActive after the long wait.
     */
    suspend fun run(scope: CoroutineScope) {
        try {
            SpeedTestService.ensureServer(service)
            val configContent = SpeedTestService.buildConfig(service, configName, group, testUrl)
            Log.i("SpeedTestService", "load core task=$taskId group=$group")
            (service.speedTestServer ?: error("测速内核初始化失败")).startOrReloadService(configContent)
            SpeedTestService.ensureClient(service)
            delay(500)
            Log.i("SpeedTestService", "invoke urlTest task=$taskId group=$group")
            (service.commandClient ?: error("测速命令客户端不可用")).urlTest(group)
            // With the default 20000 ms timeout, completion is reported about 20.5 s after the
            // client starts, counting the 500 ms pause above.
            delay(timeoutMillis)
            if (scope.isActive && service.taskId == taskId) {
                Log.w(
                    "SpeedTestService",
                    "service timeout task=$taskId group=$group reported=${service.reportedTags}"
                )
                service.broadcastStatus(2, taskId, "测速完成")
                service.releaseResources()
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Log.w("SpeedTestService", "speed test failed", error)
            if (service.taskId == taskId) {
                service.broadcastStatus(3, taskId, error.message ?: "测速失败")
                service.releaseResources()
            }
        }
    }
}
