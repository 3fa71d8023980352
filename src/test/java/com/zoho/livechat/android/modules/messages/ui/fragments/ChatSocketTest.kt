package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Application
import chat.ChatTestHost
import chat.ChatTestHost.messageList
import chat.ChatTestHost.openChat
import chat.ChatTestHost.rowWith
import chat.ChatTestHost.startChat
import chat.ChatTestHost.waitFor
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pex.ConnectionState
import pex.PexSession
import socket.SocketClient

/** What the operator does reaches the visitor's open chat screen on the chat socket, which comes back after a drop. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ChatSocketTest {
    private lateinit var chatId: String

    @Before
    fun setUp() {
        ChatTestHost.start()   // each test waits for its own socket's handshake
        chatId = startChat("Which node is fastest?").chid!!
    }

    @After
    fun tearDown() {
        ChatTestHost.stop()
    }

    private fun operator(action: String, body: String) = ChatTestHost.operator("chats/$chatId/$action", body)

    /** The operator's side drops or ends the visitor's chat sockets. */
    private fun visitorSockets(action: String) = ChatTestHost.operator("visitors/${LiveChatUtil.getAnnonID()}/sockets/$action")

    private fun rowShown(screen: ChatActivity, text: String) = rowWith(messageList(screen), text) != null

    /** Stops the screen's long poll for new messages, so only the socket can bring them. */
    private fun stopLongPoll(screen: ChatActivity) {
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        val field = ChatViewModel::class.java.getDeclaredField("newMessagesJob").apply { isAccessible = true }
        (field.get(fragment.chatViewModel) as Job).cancel()
    }

    /** Opens the screen, waits for the socket's handshake and stops the long poll. */
    private fun openWithSocketOnly(): ChatActivity {
        val screen = openChat(chatId).get()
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
        // read as they come: neither the join nor the message counts unread
        Thread.sleep(300)
        assertEquals(0, LiveChatUtil.getChat(chatId)?.unreadCount)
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
