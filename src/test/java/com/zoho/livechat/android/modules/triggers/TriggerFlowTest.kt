package com.zoho.livechat.android.modules.triggers

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import actions.ChatActionType
import app.common.repository.CommonRepository
import app.conversation.ConversationLoader
import app.util.AppContextHolder
import channel.ChannelProvider
import chatserver.ChatServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import kotlinx.coroutines.runBlocking
import messagesdata.MessagesRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import pex.PexSession
import repository.BrandRepository
import sync.ChatSyncManager

/**
 * Job 45: the host reports the page it shows; the portal's trigger for it opens a proactive chat,
 * greeted by the bot, on the chat home; the visitor opens it and answers, which starts it on the
 * chat server as a triggered chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class TriggerFlowTest {
    private lateinit var server: ChatServer
    private val http = OkHttpClient()
    private val greeting = "Having trouble choosing a plan? I can help you pick one."
    private lateinit var application: Application
    private lateinit var storedBefore: Set<String?>
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        PexSession.sid = null
        application = ApplicationProvider.getApplicationContext()
        AppContextHolder.application = application
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) },
        )
        server = ChatServer.start(0)
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
        storedBefore = ChatSyncManager.getAllChats().map { it.chid }.toSet()
        // the portal's settings, tracking among them
        assertTrue(runBlocking { BrandRepository.getInstance().fetch(listOf(ChatActionType.Chat)) }.isSuccess)
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        PexSession.disconnect()
        PexSession.sid = null   // the next tests' socket starts a session of its own
        server.stop()
        // the portal's channel and forms are not left to the next tests
        ChannelProvider.setChannel(null)
        CommonRepository.getInstance().clearForm(null)
        LiveChatUtil.setFormContextCompleted()
        // the conversations this test made, so that the next tests' visitor has no open chat,
        // until the chat's last background writes have settled (a second without one)
        val deadline = System.currentTimeMillis() + 8_000
        var settledSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - settledSince < 1_000 && System.currentTimeMillis() < deadline) {
            val made = ChatSyncManager.getAllChats().filter { it.chid !in storedBefore }
            made.forEach { ChatSyncManager.deleteConversation(application.contentResolver, null, it.chid, true, false) }
            if (made.isNotEmpty()) settledSince = System.currentTimeMillis()
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun get(path: String): com.google.gson.JsonElement {
        val request = Request.Builder().url(server.baseUrl() + "operator/" + path).build()
        return JsonParser.parseString(http.newCall(request).execute().use { it.body!!.string() }).asJsonObject.get("data")
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun rowWith(list: RecyclerView, text: String): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> views(row).any { it is TextView && it.text.toString() == text } }
    }

    @Test
    fun pageVisitOpensAProactiveChatThatTheVisitorAnswers() {
        ZohoSalesIQ.Tracking.setPageTitle("pay")
        var proactive: SalesIQChat? = null
        waitFor("the proactive chat") {
            proactive = ChatSyncManager.getChatsWithStatus(SalesIQChat.STATUS_TRIGGERED).firstOrNull()
            proactive != null
        }
        assertTrue(proactive!!.isTriggeredChat)

        // the chat home lists it under the bot that greets; a tap opens it
        val home = Robolectric.buildActivity(SalesIQActivity::class.java).setup().also { screens.add(it) }.get()
        ConversationLoader.load()
        val conversations = home.findViewById<RecyclerView>(R.id.siq_conversation_list)!!
        var row: View? = null
        waitFor("the proactive chat on the chat home") { rowWith(conversations, "Solredex Assistant").also { row = it } != null }
        row!!.performClick()
        val screen = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(home).nextStartedActivity).setup().visible().also { screens.add(it) }.get()
        val messages = { screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview) }
        waitFor("the greeting on the chat screen") { messages() != null && rowWith(messages()!!, greeting) != null }

        // the visitor answers: the chat starts on the server as triggered, greeting first
        screen.findViewById<EditText>(R.id.siq_message_input)!!.setText("Which plan covers three devices?")
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.siq_send_button)!!.performClick()
        var started: List<JsonObject> = emptyList()
        waitFor("the triggered chat on the chat server") {
            val chat = get("chats").asJsonArray.map { it.asJsonObject }.firstOrNull { it.get("id").asString == proactive!!.convID }
            started = chat?.let { c -> get("chats/" + c.get("chat_id").asString).asJsonObject.getAsJsonArray("messages").map { it.asJsonObject } }.orEmpty()
            started.size >= 2
        }
        assertEquals(listOf(greeting, "Which plan covers three devices?"), started.take(2).map { it.get("content").asString })
        waitFor("the chat to leave the triggered state") { ChatSyncManager.getChatFromConvID(proactive!!.convID)?.status != SalesIQChat.STATUS_TRIGGERED }
        // the greeting shown before the start is the server's, kept once
        val chatId = ChatSyncManager.getChatFromConvID(proactive!!.convID)!!.chid
        val stored = { runBlocking { MessagesRepository.getInstance().getMessages(null, chatId).data!! } }
        waitFor("the server's messages on the device") { stored().any { it.content == "Which plan covers three devices?" } }
        assertEquals(1, stored().count { it.content == greeting })
    }

    @Test
    fun appLandingOpensTheLandingTriggersProactiveChat() {
        // a portal whose landing trigger opens a chat; the app status names its triggers
        server.stop()
        server = ChatServer.start(0, "solredex-landing")
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
        assertTrue(runBlocking { BrandRepository.getInstance().fetch(listOf(ChatActionType.Chat)) }.isSuccess)

        // a visitor with no open chat (the earlier tests' chats stay in the store)
        LiveChatUtil.getAllOpenChatIds().forEach { ChatSyncManager.deleteConversation(application.contentResolver, null, it, true, false) }
        // the app's first activity starts: no Tracking call, the landing is reported by itself
        screens.add(Robolectric.buildActivity(Activity::class.java).setup())
        var proactive: SalesIQChat? = null
        waitFor("the landing's proactive chat") {
            proactive = ChatSyncManager.getChatsWithStatus(SalesIQChat.STATUS_TRIGGERED).firstOrNull()
            proactive != null
        }
        assertEquals("Solredex Assistant", proactive!!.attenderName)
    }
}
