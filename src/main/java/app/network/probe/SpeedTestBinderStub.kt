/*
 * Dispatches incoming binder transactions to a SpeedTestService when stubMode is 0. Callers can
 * register or unregister callback binders, start a test run, cancel it, or shut the service down.
 * Starting a test cancels any running job, resets the service's task fields and launches a
 * SpeedTestRunCoroutine in the service scope, which later reports its own outcome through
 * broadcastStatus. The job, taskId and reportedTags fields are shared with that coroutine, so
 * start and cancel read and write the same state it checks. Every handled code writes no exception
 * to the reply; any other stubMode or code falls to Binder's default handling.
 */
package app.network.probe

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.util.Log
import com.solredex.pk.speedtest.SpeedTestService
import kotlinx.coroutines.launch

/**
 * Binder stub of the speed test service (mode 0). The shrinker merged Play services' AppSet id
 * callback (mode 1) into this class; that branch calls the library's internals and is left out.
 */
class SpeedTestBinderStub private constructor(
    private val stubMode: Int,
    private val delegate: Any
) : Binder(), IInterface {

    override fun asBinder(): IBinder = when (stubMode) {
        0 -> this
        1 -> this
        else -> this
    }

    public override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = when (stubMode) {
        // Speed test service interface
        0 -> {
            // Codes from 1 to 0xffffff must carry the service descriptor as a header, and
            // enforceInterface throws on a mismatch, so a parcel written for another interface is
            // rejected before any argument is read.
            if (code in 1..0xffffff) {
                data.enforceInterface("com.solredex.pk.speedtest.ISpeedTestService")
            }
            // This code lies outside that range, so no header is checked; the reply carries only
            // the descriptor string.
            if (code == 1598968902) {
                reply?.writeString("com.solredex.pk.speedtest.ISpeedTestService")
                true
            } else {
                val service = delegate as SpeedTestService
                when (code) {
                    1 -> { // registerCallback
                        val binder = data.readStrongBinder()
                        var callback: SpeedTestCallbackProxy? = null
                        if (binder != null) {
                            // A binder from the same process yields its SpeedTestCallbackProxy
                            // directly, while a remote one is wrapped in a new proxy that holds
                            // the binder as remote.
                            val local = binder.queryLocalInterface("com.solredex.pk.speedtest.ISpeedTestCallback")
                            callback = if (local is SpeedTestCallbackProxy) {
                                local
                            } else {
                                SpeedTestCallbackProxy().also { it.remote = binder }
                            }
                        }
                        // A null binder registers nothing, but the call still succeeds.
                        if (callback != null) {
                            service.callbacks.register(callback)
                        }
                        reply?.writeNoException()
                        true
                    }

                    2 -> { // unregisterCallback
                        val binder = data.readStrongBinder()
                        var callback: SpeedTestCallbackProxy? = null
                        if (binder != null) {
                            val local = binder.queryLocalInterface("com.solredex.pk.speedtest.ISpeedTestCallback")
                            callback = if (local is SpeedTestCallbackProxy) {
                                local
                            } else {
                                SpeedTestCallbackProxy().also { it.remote = binder }
                            }
                        }
                        if (callback != null) {
                            service.callbacks.unregister(callback)
                        }
                        reply?.writeNoException()
                        true
                    }

                    3 -> { // startTest
                        // Blank or missing strings fall back: an empty task id becomes a random
                        // UUID, an empty URL becomes the default probe URL, and blank group names
                        // become null.
                        val taskId = data.readString().orEmpty().ifBlank { java.util.UUID.randomUUID().toString() }
                        val selectedGroup = data.readString().orEmpty().ifBlank { null }
                        val originalGroup = data.readString().orEmpty().ifBlank { null }
                        val testUrl =
                            data.readString().orEmpty().ifBlank { "https://www.gstatic.com/generate_204" }
                        // A zero or negative timeout falls back to 20000 ms, so a parcel carrying
                        // -5 gives 20_000.
                        val timeout = data.readLong().takeIf { it > 0L } ?: 20_000L
                        // Unless both groups are present, no job starts and status 3 is broadcast
                        // with the given or generated task id.
                        if (selectedGroup == null || originalGroup == null) {
                            service.broadcastStatus(3, taskId, "测速配置不完整")
                        } else {
                            // The old job is cancelled and its resources released before taskId
                            // changes, so an old run that is still finishing fails its taskId
                            // check and reports nothing.
                            service.job?.cancel()
                            service.releaseResources()
                            service.taskId = taskId
                            service.groupTag = originalGroup
                            // startTime is stored in seconds, not milliseconds.
                            service.startTime = System.currentTimeMillis() / 1000L
                            service.reportedTags.clear()
                            Log.i(
                                "SpeedTestService",
                                "start task=$taskId group=$originalGroup timeout=${timeout}ms url=$testUrl"
                            )
                            service.broadcastStatus(1, taskId, "正在测速")
                            // The job handle is kept so that cancelTest and shutdown can cancel
                            // it. selectedGroup is passed as the config name and originalGroup as
                            // the group under test.
                            service.job = service.scope.launch {
                                SpeedTestRunCoroutine(
                                    service,
                                    selectedGroup,
                                    originalGroup,
                                    testUrl,
                                    taskId,
                                    timeout
                                ).run(this)
                            }
                        }
                        reply?.writeNoException()
                        true
                    }

                    4 -> { // cancelTest
                        val taskId = data.readString()
                        // A null task id cancels whatever is running, while a non-matching id is
                        // ignored but still answered with no exception.
                        if (taskId == null || taskId == service.taskId) {
                            service.job?.cancel()
                            service.job = null
                            // Status 4 is sent only if a task id was ever set, and taskId is not
                            // cleared here.
                            service.taskId?.let { service.broadcastStatus(4, it, "测速已取消") }
                            service.releaseResources()
                        }
                        reply?.writeNoException()
                        true
                    }

                    5 -> { // shutdown
                        service.job?.cancel()
                        service.job = null
                        service.releaseResources()
                        // Unlike cancelTest, shutdown broadcasts no status before the service
                        // stops itself.
                        service.stopSelf()
                        reply?.writeNoException()
                        true
                    }

                    else -> super.onTransact(code, data, reply, flags)
                }
            }
        }

        else -> super.onTransact(code, data, reply, flags)
    }

    /**
     * attachInterface makes queryLocalInterface with this descriptor return this stub to callers
     * in the same process.
     */
    constructor(service: SpeedTestService) : this(0, service) {
        attachInterface(this, "com.solredex.pk.speedtest.ISpeedTestService")
    }
}
