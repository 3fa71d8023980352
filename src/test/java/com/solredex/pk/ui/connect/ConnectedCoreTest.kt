package com.solredex.pk.ui.connect

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.android.material.button.MaterialButtonToggleGroup
import com.solredex.pk.ui.AppSetup
import app.service.ServiceStatus
import com.solredex.pk.R
import com.solredex.pk.bg.ShadowVpnBuilder
import com.solredex.pk.bg.VPNService
import com.solredex.pk.ui.MainHost
import io.nekohasekai.libbox.CommandClient
import io.nekohasekai.libbox.CommandClientHandler
import io.nekohasekai.libbox.CommandClientOptions
import io.nekohasekai.libbox.ConnectionEvents
import io.nekohasekai.libbox.LogIterator
import io.nekohasekai.libbox.OutboundGroupIterator
import io.nekohasekai.libbox.StatusMessage
import io.nekohasekai.libbox.StringIterator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowVpnService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The running core follows the connect screen: the node stored before connecting is the one it
 * uses once the VPN is up, and the toolbar's 规则/全局 switch changes its mode at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowVpnBuilder::class])
class ConnectedCoreTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() {
        host.stop()
        ShadowVpnService.reset()
    }

    /**
     * What the running core reports to a command client now: each selector group's choice, and
     * its clash mode under "mode".
     */
    private fun reported(command: Int): Map<String, String> {
        val selected = ConcurrentHashMap<String, String>()
        val reported = CountDownLatch(1)
        val options = CommandClientOptions().apply { addCommand(command) }
        val client = CommandClient(object : CommandClientHandler {
            override fun connected() {}
            override fun disconnected(message: String?) {}
            override fun clearLogs() {}
            override fun writeLogs(messageList: LogIterator?) {}
            override fun writeStatus(message: StatusMessage?) {}
            override fun writeGroups(message: OutboundGroupIterator?) {
                while (message != null && message.hasNext()) {
                    val group = message.next()
                    // A urltest group that has not tested yet reports no choice.
                    group.selected?.let { selected[group.tag] = it }
                }
                reported.countDown()
            }
            override fun initializeRendaLin(modeList: StringIterator?, currentMode: String?) {
                currentMode?.let { selected["mode"] = it }
                reported.countDown()
            }
            override fun updateRendaLin(newMode: String?) {}
            override fun writeConnectionEvents(events: ConnectionEvents?) {}
            override fun setDefaultLogLevel(level: Int) {}
        }, options)
        client.connect()
        try {
            reported.await(2, TimeUnit.SECONDS)
        } finally {
            client.disconnect()
        }
        return selected
    }

    /** Connects through the connect screen's button, as the user does, until the VPN runs. */
    private fun connect(): ConnectFragment {
        val screen = host.screen as ConnectFragment
        while (shadowOf(host.context as Application).nextStartedService != null) continue
        screen.binding!!.startButton.performClick()
        var consent: ShadowActivity.IntentForResult? = null
        assertTrue(host.runUntil {
            consent = shadowOf(host.main).nextStartedActivityForResult
            consent != null
        })
        ShadowVpnService.setPrepareResult(null)
        shadowOf(host.main).receiveResult(consent!!.intent, Activity.RESULT_OK, null)
        var start: Intent? = null
        assertTrue(host.runUntil {
            val next = shadowOf(host.context as Application).nextStartedService
            if (next?.component?.className == VPNService::class.java.name) start = next
            start != null
        })
        host.vpn.onStartCommand(start!!, 0, 1)
        assertTrue(host.runUntil { host.main.statusLiveData.value == ServiceStatus.Started })
        return screen
    }

    private fun prefs() = host.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)

    @Test
    fun theStoredNodeIsSelectedOnceConnected() {
        host.start()
        prefs().edit()
            .putBoolean("data_privacy_consent_confirmed", true)
            // The user's node of the free group, picked earlier; the group's own default is its
            // automatic member.
            .putString("Groups_def_node", "免费-本地 02")
            .commit()
        connect()

        var choices: Map<String, String> = emptyMap()
        host.runUntil {
            choices = reported(2)
            choices["免费线路"] == "免费-本地 02"
        }
        assertEquals(choices.toString(), "免费-本地 02", choices["免费线路"])
    }

    /** Taps the toolbar's mode button reading [label], as a finger would. */
    private fun tapMode(label: String) {
        val button = AppSetup.shownWord(host.main.findViewById(R.id.toolbar_mode_toggle)!!, label)!!
        button.performClick()
        host.idle(200)
    }

    @Test
    fun theModeSwitchChangesTheRunningCore() {
        host.start()
        prefs().edit().putBoolean("data_privacy_consent_confirmed", true).commit()
        // 全局, picked before connecting, is the mode the core starts in.
        tapMode("全局")
        connect()
        assertTrue(host.runUntil { reported(3)["mode"].equals("global", ignoreCase = true) })
        host.idle(200)

        // Connected, 规则 switches the running core; the switch and the stored mode end there too.
        tapMode("规则")
        var mode: String? = null
        host.runUntil {
            mode = reported(3)["mode"]
            mode.equals("rule", ignoreCase = true)
        }
        assertEquals("rule", mode?.lowercase())
        assertEquals("rule", prefs().getString("mode", null)?.lowercase())
        assertEquals(R.id.toolbar_mode_rule, host.main.findViewById<MaterialButtonToggleGroup>(R.id.toolbar_mode_toggle)!!.checkedButtonId)
    }
}
