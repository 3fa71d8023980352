package com.solredex.pk.ui.connect

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The log screen, opened from the connect screen, shows the running service's log lines. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class LogFragmentTest {
    private lateinit var app: ConnectedApp

    @Before
    fun open() {
        app = ConnectedApp().open()
    }

    @After
    fun close() {
        app.close()
    }

    @Test
    fun logScreenShowsTheServiceLog() {
        app.storeGroupConfig("1")
        app.startVpn()
        // The connect screen's log button shows while connected, with its word.
        val connect = app.currentFragment()!!.requireView()
        app.runUntil(20_000) { AppSetup.shownWord(connect, "日志") != null }
        AppSetup.tapText(connect, "日志")
        app.idle()
        val log = app.currentFragment() as LogFragment
        fun lines(): List<String> {
            val list = log.view?.findViewById<RecyclerView>(R.id.log_view) ?: return emptyList()
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text)!!.text.toString() }
        }
        app.runUntil(20_000) { lines().any { it.contains("service started") } }
        val shown = lines()
        assertTrue(shown.toString(), shown.any { it.contains("command server started") })
        assertTrue(shown.toString(), shown.any { it.contains("service started") })
    }
}
