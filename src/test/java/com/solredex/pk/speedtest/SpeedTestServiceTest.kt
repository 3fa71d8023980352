package com.solredex.pk.speedtest

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import app.crash.UserPrefs
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The speed-test service as an in-app client binds it: a test of a group's nodes started through
 * its binder reports each node's result (its delay, or a timeout) and then the end of the test to
 * the client's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SpeedTestServiceTest {
    private lateinit var controller: ServiceController<SpeedTestService>
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // The resolver a profile without a direct DNS server falls back to: this machine.
        UserPrefs.getMainPrefs().edit().putString("speed_test_dns", "127.0.0.1").commit()
        controller = Robolectric.buildService(SpeedTestService::class.java).create()
        shadowOf(context as Application).setComponentNameAndServiceForBindService(
            ComponentName(context, SpeedTestService::class.java),
            controller.get().onBind(Intent(context, SpeedTestService::class.java)),
        )
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    private fun bind(): IBinder {
        var service: IBinder? = null
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                service = binder
            }

            override fun onServiceDisconnected(name: ComponentName?) = Unit
        }
        assertTrue(context.bindService(Intent(context, SpeedTestService::class.java), connection, Context.BIND_AUTO_CREATE))
        ShadowLooper.idleMainLooper()
        return service!!
    }

    private fun call(service: IBinder, code: Int, write: Parcel.() -> Unit) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.solredex.pk.speedtest.ISpeedTestService")
            data.write()
            assertTrue(service.transact(code, data, reply, 0))
            reply.setDataPosition(0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    @Test
    fun startedTestReportsEachNodeAndTheEnd() {
        val service = bind()
        val results = CopyOnWriteArrayList<String>()
        val statuses = CopyOnWriteArrayList<Int>()
        val done = CountDownLatch(1)
        val callback = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("com.solredex.pk.speedtest.ISpeedTestCallback")
                val id = data.readString()
                when (code) {
                    1 -> {
                        val status = data.readInt()
                        statuses += status
                        if (id == "task-1" && status >= 2) done.countDown()
                    }
                    2 -> results += "${data.readString()}:${data.readInt()}:${data.readString()}"
                }
                return true
            }
        }
        call(service, 1) { writeStrongBinder(callback) }
        // hk-1 listens on this machine; jp-1's port has nothing listening.
        val listening = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val closedPort = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }
        val profile = """
            {"outbounds":[
              {"type":"urltest","tag":"auto","outbounds":["hk-1","jp-1"]},
              {"type":"vmess","tag":"hk-1","server":"127.0.0.1","server_port":${listening.localPort}},
              {"type":"vmess","tag":"jp-1","server":"127.0.0.1","server_port":$closedPort},
              {"type":"direct","tag":"direct"}
            ]}
        """.trimIndent()
        listening.use {
            call(service, 3) {
                writeString("task-1")
                writeString(profile)
                writeString("auto")
                writeString("")
                writeLong(5_000L)
            }
            assertTrue("the test never ended: $statuses", done.await(15, TimeUnit.SECONDS))
        }

        assertEquals(listOf(1, 2), statuses)
        // The reachable node has its delay; the other one timed out.
        val byTag = results.associate { it.substringBefore(':') to it.substringAfter(':') }
        assertEquals(setOf("hk-1", "jp-1"), byTag.keys)
        assertTrue(byTag["hk-1"]!!, byTag["hk-1"]!!.substringBefore(':').toInt() > 0 && byTag["hk-1"]!!.endsWith(":null"))
        assertEquals("0:timeout", byTag["jp-1"])
    }

    @Test
    fun profileWithoutDirectDnsFallsBackToTheConfiguredResolver() {
        val built = SpeedTestService.buildConfig(
            controller.get(),
            """{"dns":{"servers":[{"tag":"remote","address":"tls://dns.example","detour":"proxy"}]},"outbounds":[]}""",
            "auto",
            "",
        )
        val dns = JsonParser.parseString(built).asJsonObject.getAsJsonObject("dns")
        val server = dns.getAsJsonArray("servers").single().asJsonObject
        assertEquals("127.0.0.1", server.get("address").asString)
        assertEquals(server.get("tag").asString, dns.get("final").asString)
    }
}
