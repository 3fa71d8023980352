package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import chat.ChatNavigator
import chatapi.ChatApiClient
import chatserver.ChatServer
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import conversationsdata.ConversationsRepository
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pex.ConnectionState
import pex.PexSession
import socket.SocketClient
import sync.ChatSyncManager

/** Job 38: what the operator does reaches the visitor's open chat screen on the chat socket, which comes back after a drop. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatSocketTest {
    private lateinit var server: ChatServer
    private lateinit var chat: SalesIQChat
    private lateinit var chatId: String

    @Before
    fun setUp() {
        PexSession.sid = null   // each test waits for its own socket's handshake
        val application = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.application = application
        server = ChatServer.start(0)
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
        val key = "ack-" + System.nanoTime()
        ChatSyncManager.syncConversation(
            SalesIQChat(key, key, LiveChatUtil.getAnnonID(), System.currentTimeMillis(), SalesIQChat.STATUS_DRAFT, SalesIQChat.ChatType.Chat)
        )
        val started = runBlocking {
            val status = ChatApiClient.unwrap(
                ChatApiClient.chatApi().getAppStatus(ChatApiClient.screenName(), "chat", LiveChatUtil.getAnnonID(), "en")
            )!!
            ConversationsRepository.getInstance().startNewConversation(key, "Which node is fastest?", status.channel!!.departments!!.first().id).data!!
        }
        chatId = started.chid!!
        operator("join", """{"operator_id":"op_anna"}""")
        chat = runBlocking { ConversationsRepository.getInstance().joinConversation(started.chid!!).data!! }
    }

    @After
    fun tearDown() {
        PexSession.disconnect()
        server.stop()
    }

    private fun operator(action: String, body: String) {
        val request = Request.Builder().url(server.baseUrl() + "operator/chats/$chatId/$action")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { assertTrue(it.body!!.string(), it.isSuccessful) }
    }

    /** The operator's side drops or ends the visitor's chat sockets. */
    private fun visitorSockets(action: String) {
        val request = Request.Builder().url(server.baseUrl() + "operator/visitors/${LiveChatUtil.getAnnonID()}/sockets/$action")
            .post("{}".toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { assertTrue(it.body!!.string(), it.isSuccessful) }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openChatScreen(): ChatActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatNavigator.open(host, chat.chid, false, false, false, true, null, null, null)
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().visible().get()
        waitFor("the chat screen") { screen.findViewById<View>(R.id.siq_message_input) != null }
        return screen
    }

    private fun rowShown(screen: ChatActivity, text: String): Boolean {
        val list = screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).any { i -> texts(list.getChildAt(i)).any { it.toString() == text } }
    }

    /** Stops the screen's long poll for new messages, so only the socket can bring them. */
    private fun stopLongPoll(screen: ChatActivity) {
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        val field = ChatViewModel::class.java.getDeclaredField("newMessagesJob").apply { isAccessible = true }
        (field.get(fragment.chatViewModel) as Job).cancel()
    }

    /** Opens the screen, waits for the socket's handshake and stops the long poll. */
    private fun openWithSocketOnly(): ChatActivity {
        val screen = openChatScreen()
        waitFor("the chat socket's handshake") { PexSession.sid != null }
        stopLongPoll(screen)
        return screen
    }

    @Test
    fun operatorJoinAndMessageArriveOnTheSocket() {
        val screen = openWithSocketOnly()
        operator("join", """{"operator_id":"op_lei"}""")
        waitFor("the new operator on the chat") { LiveChatUtil.getChat(chatId)?.attenderName == "Lei" }
        waitFor("the join's info row") { rowShown(screen, "Lei took over the chat.") }
        val text = "Try the Osaka node, it is the fastest today."
        operator("messages", """{"content":"$text"}""")
        waitFor("the operator's message on the screen") { rowShown(screen, text) }
    }

    @Test
    fun operatorTypingShowsAndHidesTheIndicator() {
        val screen = openWithSocketOnly()
        val typing = screen.getString(R.string.siq_typing)
        operator("typing", """{"typing":true}""")
        waitFor("the typing indicator") { screen.supportActionBar?.subtitle?.toString() == typing }
        operator("typing", """{"typing":false}""")
        waitFor("the typing indicator to go") { screen.supportActionBar?.subtitle == null }
    }

    @Test
    fun droppedSocketReconnectsButAnEndedSessionDoesNot() {
        SocketClient.connect()
        waitFor("the chat socket's handshake") { PexSession.sid != null }
        visitorSockets("drop")
        waitFor("the reconnect to be scheduled") { PexSession.connectionState == ConnectionState.RECONNECT }
        waitFor("the socket to come back") { PexSession.isConnected() }
        visitorSockets("end")
        waitFor("the session's end") { PexSession.connectionState == ConnectionState.DISCONNECTED }
        assertTrue(PexSession.isForceDisconnect)
        Thread.sleep(PexSession.retryDelays.first() + 500)
        assertFalse(PexSession.isConnected())
        assertEquals(ConnectionState.DISCONNECTED, PexSession.connectionState)
    }
}
