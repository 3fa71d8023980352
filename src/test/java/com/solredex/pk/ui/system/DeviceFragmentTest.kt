package com.solredex.pk.ui.system

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainHost
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Devices, opened from the Me screen's device card: the account's devices are listed, and another device can be removed. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DeviceFragmentTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() = host.stop()

    private val base get() = "http://127.0.0.1:${host.server.port()}/prod-api/"

    /** The account's devices as the server lists them. */
    private fun serverDeviceCount(): Int = host.apiGet("device/list").getAsJsonArray("data").size()

    @Test
    fun listAndRemoveAnotherDevice() {
        host.start()
        // An account made on another device, then signed in here: two devices.
        val json = "application/json".toMediaType()
        val client = OkHttpClient()
        client.newCall(Request.Builder().url(base + "validcode/v2/email/send")
            .post("""{"email":"two.devices@example.com","scene":"register"}""".toRequestBody(json)).build()).execute().close()
        val code = host.server.lastEmailCode("two.devices@example.com")
        client.newCall(Request.Builder().url(base + "consumer/register")
            .post("""{"username":"two.devices@example.com","password":"secret123","code":"$code","device_u_id":"other-device"}""".toRequestBody(json)).build())
            .execute().close()
        host.logIn("two.devices@example.com", "secret123")
        assertEquals(2, serverDeviceCount())

        // The Me screen's device card opens the devices.
        host.tap("设备管理")
        assertTrue(host.runUntil { host.screen is DeviceFragment })
        val devices = host.screen as DeviceFragment
        assertTrue("both devices are listed", host.runUntil {
            devices.adapter.devices.size == 2 && devices.binding.deviceLoading.visibility == View.GONE
        })
        host.idle(200)
        // This device, listed first, can't be removed from here; the other one, scrolled to, can.
        val removeButtons = { AppSetup.views(devices.binding.deviceRecycler).filter { it.isShown && it.id == R.id.device_remove } }
        assertEquals(false, removeButtons().first().isEnabled)
        devices.binding.deviceRecycler.scrollToPosition(1)
        host.idle(200)
        assertEquals(true, removeButtons().last().isEnabled)
        host.tap("移除")
        host.tapOnDialog("确定")
        assertTrue("the list is reloaded with one device", host.runUntil {
            devices.adapter.devices.size == 1 && devices.binding.deviceLoading.visibility == View.GONE
        })
        host.idle(200)
        assertEquals(1, serverDeviceCount())
        assertEquals(listOf(false), removeButtons().map { it.isEnabled })

        // 刷新, then Back before its replies reach the screen: the replies that come after it is left change nothing.
        AppSetup.tapText(devices.requireView(), "刷新")
        host.main.onBackPressedDispatcher.onBackPressed()
        (host.main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .childFragmentManager.executePendingTransactions()
        assertNull(devices.view)
        repeat(20) { host.idle(50); Thread.sleep(50) }
        assertTrue(host.screen !is DeviceFragment)
    }
}
