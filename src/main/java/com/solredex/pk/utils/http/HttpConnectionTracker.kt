/*
 * Acts as an OkHttp EventListener that counts new TCP connects, connection acquisitions and
 * releases, and logs each event with the live connection pool and dispatcher counts. Each
 * overridden callback first updates its atomic counters or the newTcpCalls set, then calls log,
 * which looks up the client through clientProvider only at the moment an event is logged. A call
 * enters newTcpCalls at connectStart and leaves at connectionAcquired, connectFailed, callEnd or
 * callFailed. That lets acquisition report whether the call opened its own socket. dump logs the
 * same snapshot on demand, without a call.
 */
package com.solredex.pk.utils.http

import android.util.Log
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

// 无侵入地统计 OkHttp 连接创建/复用/释放情况，并在每次事件打印当前连接池统计
class HttpConnectionTracker(
    private val clientProvider: () -> OkHttpClient
) : EventListener() {

    companion object {
        const val TAG = "HttpConn"
    }

    /**
     * Incremented only at connectEnd and never decremented, so it is a lifetime total of
     * successful new sockets, not a count of open ones.
     */
    private val tcpOpened = AtomicInteger(0)
    /**
     * Net count: +1 per connectionAcquired and −1 per connectionReleased, so it reads 0 again once
     * every acquired connection has been released.
     */
    private val inUse = AtomicInteger(0)
    private val acquiredTotal = AtomicInteger(0)

    // 记录“发起过一次新 TCP 建链”的 call（用于在复用时打标）
    private val newTcpCalls = Collections.newSetFromMap(ConcurrentHashMap<Call, Boolean>())

    private fun log(event: String, call: Call?, extra: String = "") {
        // 延迟获取 client；获取失败时不打印日志，不修改业务流程
        val client = runCatchingSafe { clientProvider() }
        // Any Throwable from the provider becomes null in runCatchingSafe, so logging is skipped
        // rather than disturbing the call.
        if (client == null) return

        val pool = client.connectionPool
        val dispatcher = client.dispatcher

        val url = call?.request()?.url
        val host = url?.host ?: "-"
        val path = url?.encodedPath ?: "-"

        val poolTotal = pool.connectionCount()
        val poolIdle = pool.idleConnectionCount()
        val running = dispatcher.runningCallsCount()
        val queued = dispatcher.queuedCallsCount()
        Log.i(
            TAG,
            "event=$event host=$host path=$path poolTotal=$poolTotal poolIdle=$poolIdle " +
                    "running=$running queued=$queued " +
                    "tcpOpened=${tcpOpened.get()} inUse=${inUse.get()} acquiredTotal=${acquiredTotal.get()} " +
                    "poolId=${System.identityHashCode(pool)} $extra"
        )
    }

    private inline fun <T> runCatchingSafe(block: () -> T): T? = try {
        block()
    } catch (e: Throwable) {
        null
    }

    // --- Call 生命周期 ---
    override fun callEnd(call: Call) {
        newTcpCalls.remove(call)
        log("callEnd", call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        newTcpCalls.remove(call)
        log("callFailed", call, "error=${ioe.message}")
    }

    // --- 建链（新 TCP）相关 ---
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        newTcpCalls.add(call)
        log("connectStart", call, "addr=$inetSocketAddress")
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        val opened = tcpOpened.incrementAndGet()
        log("connectEnd", call, "addr=$inetSocketAddress protocol=$protocol tcpOpened=$opened")
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        newTcpCalls.remove(call)
        log("connectFailed", call, "addr=$inetSocketAddress error=${ioe.message}")
    }

    // --- 连接占用（新建或复用旧连接）相关 ---
    override fun connectionAcquired(call: Call, connection: Connection) {
        // remove returns true only if this call passed connectStart since it was last cleared; a
        // reused pooled connection gives newTcp=false.
        val newTcp = newTcpCalls.remove(call)
        val current = inUse.incrementAndGet()
        val total = acquiredTotal.incrementAndGet()

        // Socket access is wrapped, so a failure here only logs remote=null instead of throwing.
        val route = runCatchingSafe { connection.socket().remoteSocketAddress }
        val protocol = connection.protocol()
        log(
            "acquired",
            call,
            "newTcp=$newTcp protocol=$protocol remote=$route inUse=$current acquiredTotal=$total"
        )
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        val current = inUse.decrementAndGet()
        log("released", call, "inUse=$current")
    }


    /**
     * Logs a snapshot with host and path shown as "-" because there is no call.
     */
    fun dump(reason: String) {
        log(reason, call = null)
    }
}
