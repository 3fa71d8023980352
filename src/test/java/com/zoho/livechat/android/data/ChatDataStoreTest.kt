package com.zoho.livechat.android.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.chat.push.ChatPushHandler
import app.util.AppContextHolder
import chatapi.ChatApiClient
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.data.local.MessagesLocalDataSource
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import java.util.Hashtable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import messagesdata.MessagesRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sync.ChatSyncManager

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatDataStoreTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        AppContextHolder.application = app
        ZohoSalesIQ.init(app)
    }

    @Test
    fun conversationsAreStoredAndFound() {
        val chat = SalesIQChat("conv1", "chat1", "visitor1", 1000L, SalesIQChat.STATUS_OPEN, SalesIQChat.ChatType.Chat)
        chat.attenderName = "Ann"
        chat.queuePosition = 3
        ChatSyncManager.syncConversation(chat)

        val stored = LiveChatUtil.getChat("chat1")
        assertNotNull(stored)
        assertEquals("conv1", stored!!.convID)
        assertEquals("Ann", stored.attenderName)
        assertEquals(3, stored.queuePosition)
        assertEquals("chat1", LiveChatUtil.getChatFromConvID("conv1")?.chid)
        assertTrue(LiveChatUtil.getAllOpenChatIds().contains("chat1"))

        stored.status = SalesIQChat.STATUS_CLOSED
        ChatSyncManager.syncConversation(stored)
        assertFalse(LiveChatUtil.getAllOpenChatIds().contains("chat1"))
        assertEquals(1, ChatSyncManager.getAllChats().count { it.chid == "chat1" })

        ChatSyncManager.deleteConversation(app.contentResolver, null, "chat1", true, false)
        assertNull(LiveChatUtil.getChat("chat1"))
    }

    @Test
    fun messagesAreStoredUpdatedAndMoved() = runBlocking {
        val store = MessagesLocalDataSource(app, ChatApiClient.gson)
        val message = Message(
            uniqueID = "m1", chatId = "temp_chid", conversationId = "conv2", acknowledgementKey = "conv2",
            content = "hello", status = Message.Status.Sending, serverTime = 10L,
        )
        store.upsert(message)
        store.upsert(message.copy(uniqueID = "m2", content = "second", serverTime = 20L))

        assertEquals(listOf("m1", "m2"), store.getMessages("temp_chid", null).map { it.uniqueID })
        assertEquals(Message.Status.Sent, store.updateStatus("temp_chid", "m1", Message.Status.Sent)?.status)
        assertEquals(Message.Status.Sent, store.getMessage("temp_chid", "m1")?.status)
        assertEquals("m2", store.getLastMessage("temp_chid")?.uniqueID)

        store.moveChat("temp_chid", "chat2")
        assertTrue(store.getMessages("temp_chid", null).isEmpty())
        assertEquals(2, store.observeMessages("chat2", null).first().size)

        val deleted = store.markDeleted("chat2", "m2")
        assertTrue(deleted!!.isDeleted)
        assertNull(store.getMessage("chat2", "m2")?.content)
    }

    @Test
    fun pushedMessagesReachTheStoreAndCountAsUnread() = runBlocking {
        ChatSyncManager.syncConversation(
            SalesIQChat("conv3", "chat3", "visitor3", 1000L, SalesIQChat.STATUS_OPEN, SalesIQChat.ChatType.Chat)
        )
        val data = Hashtable<String, Any>().apply {
            put("unique_id", "op1")
            put("content", "How can I help?")
            put("sender", "operator7")
            put("server_time", "5000")
        }
        val push = Hashtable<String, Any>().apply {
            put("chid", "chat3")
            put("message", data)
        }
        val stored = ChatPushHandler.getInstance().onMessage(push)
        assertEquals("How can I help?", stored?.content)
        val messages = MessagesRepository.getInstance().getMessages(null, "chat3").data.orEmpty()
        assertEquals(listOf("op1"), messages.map { it.uniqueID })
        assertEquals(1, LiveChatUtil.getChat("chat3")?.unreadCount)
    }

    @Test
    fun visitorIdIsMadeOnceAndKept() {
        val first = LiveChatUtil.getAnnonID()
        assertTrue(first.isNotEmpty())
        assertEquals(first, LiveChatUtil.getAnnonID())
    }
}
