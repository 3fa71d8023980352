package com.solredex.pk.start

import app.crash.UserPrefs
import backend.ApiServer
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.utils.http.HttpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start's server probe: with the api_url setting pointing at the API server, HttpUtils
 * accepts that server and stores its settings.
 */
@RunWith(RobolectricTestRunner::class)
class ServerProbeTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppSetup.startApiServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun probeKeepsTheConfiguredServer() {
        HttpUtils.checkAvailableUrl()

        assertEquals("http://127.0.0.1:${server.port()}/prod-api", UserPrefs.getApiUrl())
        assertFalse(UserPrefs.getMainPrefs().getString("settings", "").isNullOrEmpty())
    }
}
