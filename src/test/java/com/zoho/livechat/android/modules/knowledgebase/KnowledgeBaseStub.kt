package com.zoho.livechat.android.modules.knowledgebase

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import app.util.AppContextHolder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** The knowledge-base screens' tests' shared start: a chat server of their own, on loopback. */
object KnowledgeBaseStub {

    /**
     * Serves the portal "portal" under /siq/ on loopback and names it in the chat server settings:
     * each request is answered 200 with the JSON [answer] gives for it and its path after
     * /siq/portal/.
     */
    fun start(answer: (exchange: HttpExchange, path: String) -> String): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/siq/") { exchange ->
            val body = answer(exchange, exchange.requestURI.path.removePrefix("/siq/portal/")).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        AppContextHolder.application = ApplicationProvider.getApplicationContext<Application>()
        PreferenceAccessors.putString(PreferenceKey.ServerUrl, "http://127.0.0.1:" + server.address.port + "/siq").apply()
        PreferenceAccessors.putString(PreferenceKey.ScreenName, "portal").apply()
        return server
    }

    /** Runs the main looper (its clock held) until [condition] holds or 10 s of real time pass; fails the test else. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }
}
