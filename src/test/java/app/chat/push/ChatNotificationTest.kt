package app.chat.push

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import chat.ChatTestHost
import chat.ChatTestHost.application
import chat.ChatTestHost.startChat
import chat.ChatTestHost.waitFor
import chat.launcher.AppConfig
import com.zoho.livechat.android.modules.notifications.ui.activities.NotificationReceiverActivity
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import core.AppContext
import kotlinx.coroutines.runBlocking
import messagesdata.MessagesRepository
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
import pex.PexSession
import socket.SocketClient

/** An operator's message for a chat that is not on screen shows as a notification whose tap opens the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ChatNotificationTest {
    private lateinit var chatId: String

    @Before
    fun setUp() {
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ChatTestHost.start()
        chatId = startChat("Is the Osaka node up?").chid!!
        AppConfig.setChatVisible(false)   // no chat screen in front
        SocketClient.connect()
        waitFor("the chat socket's handshake") { PexSession.sid != null }
    }

    @After
    fun tearDown() {
        ChatTestHost.stop()
        // the open chat this test made would be taken up by a later test's new-chat tap
        ChatTestHost.forgetChats()
    }

    private fun operator(action: String, body: String) = ChatTestHost.operator("chats/$chatId/$action", body)

    /** The chat's screen, opened from the chat home and in front. */
    private fun openChatScreen(): ActivityController<ChatActivity> {
        val screen = ChatTestHost.openChat(chatId)
        waitFor("the chat on screen") { AppConfig.isChatVisible && AppContext.getPreferences().getString("current_chat_id", null) == chatId }
        return screen
    }

    private fun unread(): Int = LiveChatUtil.getChat(chatId)?.unreadCount ?: 0

    private fun notifications(): List<Notification> =
        shadowOf(application.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun operatorMessageIsNotifiedAndItsTapOpensTheChat() {
        val text = "Yes, Osaka is up again."
        operator("messages", """{"content":"$text"}""")
        waitFor("the notification") { notifications().isNotEmpty() }
        val notification = notifications().single()
        assertEquals("Anna", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NotificationReceiverActivity::class.java.name, tap.component!!.className)
        val receiver = Robolectric.buildActivity(NotificationReceiverActivity::class.java, tap).setup().get()
        val opened = shadowOf(receiver).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component!!.className)
        assertEquals(chatId, opened.getStringExtra("chid"))
    }

    @Test
    fun noNotificationAndNothingUnreadWhileTheChatIsOnScreen() {
        val screen = openChatScreen()
        try {
            waitFor("the open chat read") { unread() == 0 }
            operator("messages", """{"content":"Are you still there?"}""")
            waitFor("the message in the store") {
                runBlocking { MessagesRepository.getInstance().getMessages(null, chatId).data.orEmpty() }.any { it.content == "Are you still there?" }
            }
            Thread.sleep(500)   // past the push handler's unread and notification steps
            assertTrue(notifications().isEmpty())
            assertEquals(0, unread())
        } finally {
            screen.pause().stop().destroy()
            AppConfig.setChatVisible(false)
        }
    }

    @Test
    fun operatorMessageForAChatScreenLeftInTheBackgroundIsNotified() {
        val screen = openChatScreen().pause().stop()   // the app goes to the background, the chat still open
        try {
            operator("messages", """{"content":"The Osaka node is back, try again."}""")
            waitFor("the notification") { notifications().isNotEmpty() }
        } finally {
            screen.destroy()
            AppConfig.setChatVisible(false)
        }
    }
}
