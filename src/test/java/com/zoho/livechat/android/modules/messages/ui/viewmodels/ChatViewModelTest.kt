package com.zoho.livechat.android.modules.messages.ui.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import channel.ChannelProvider
import chat.ChatTestHost
import chat.ChatTestHost.get
import chat.ChatTestHost.operator
import chat.ChatTestHost.server
import chat.ChatTestHost.serverMessages
import chat.ChatTestHost.startChat
import chat.ChatTestHost.waitFor
import chatapi.ChatApiClient
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.runBlocking
import messagesdata.MessagesRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sync.ChatSyncManager

/** The chat screen's view model against the chat server stand-in: sending, receiving, the transcript. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatViewModelTest {
    private lateinit var store: ViewModelStore
    private lateinit var viewModel: ChatViewModel
    private lateinit var chat: SalesIQChat
    private lateinit var departmentId: String

    @Before
    fun setUp() {
        ChatTestHost.start()
        chat = startChat(join = false)
        departmentId = ChannelProvider.getDepartments().first().id
        store = ViewModelStore()
        viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[ChatViewModel::class.java]
        viewModel.setAndRefreshCurrentConversationData(chat.convID, chat.chid!!)
    }

    @After
    fun tearDown() {
        store.clear()
        ChatTestHost.stop()
    }

    @Test
    fun sentMessageIsStoredAndDelivered() {
        viewModel.sendMessage(chat.convID, chat.chid!!, LiveChatUtil.getAnnonID(), "Hello there", clientMessageId = "u-send")
        waitFor("the message to be sent") {
            runBlocking { MessagesRepository.getInstance().getMessage(chat.chid, "u-send").data }?.status == Message.Status.Sent
        }
        val delivered = serverMessages(chat).single { it.uniqueID == "u-send" }
        assertEquals("Hello there", delivered.content)
        waitFor("the message in the chat's list") {
            viewModel.messagesStateFlow.value.orEmpty().any { it?.uniqueID == "u-send" }
        }
    }

    @Test
    fun operatorMessageArrivesWhileTheChatIsOpen() {
        // the long poll is waiting by now; nothing is fetched by hand below
        Thread.sleep(300)
        operator("chats/${chat.chid}/join", """{"operator_id":"op_anna"}""")
        operator("chats/${chat.chid}/messages", """{"content":"Which node do you use?"}""")
        waitFor("the operator's message in the chat") {
            viewModel.messagesStateFlow.value.orEmpty().any { it?.content == "Which node do you use?" && !it.isSentByVisitor }
        }
        waitFor("the attender in the store") { ChatSyncManager.getChat(chat.chid)?.attenderid == "op_anna" }
    }

    @Test
    fun transcriptIsMailed() {
        var outcome: Boolean? = null
        viewModel.mailTranscript("vic@example.com") { success, _ -> outcome = success }
        waitFor("the transcript request") { outcome != null }
        assertTrue(outcome!!)
        val mailed = get("transcripts").toString()
        assertTrue(mailed, mailed.contains("vic@example.com") && mailed.contains(chat.chid!!))
    }

    @Test
    fun conversationFormStartsTheConversation() {
        val key = "ack-form-" + System.nanoTime()
        val draft = SalesIQChat(key, key, LiveChatUtil.getAnnonID(), System.currentTimeMillis(), SalesIQChat.STATUS_DRAFT, SalesIQChat.ChatType.Chat)
        draft.question = "My VPN drops"
        ChatSyncManager.syncConversation(draft)
        viewModel.startNewConversation(key, departmentId, SalesIQChat.STATUS_WAITING, null, null, false)
        assertEquals(true, viewModel.isChatOpeningApiInProgress)
        waitFor("the server's chat id") { ChatSyncManager.getChatFromConvID(key)?.chid?.startsWith("chat_") == true }
        val started = ChatSyncManager.getChatFromConvID(key)!!
        assertEquals(SalesIQChat.STATUS_WAITING, started.status)
        val onServer = runBlocking {
            ChatApiClient.unwrap(ChatApiClient.chatApi().getConversation(ChatApiClient.screenName(), started.chid!!))!!
        }
        assertEquals("My VPN drops", onServer.question)
    }

    @Test
    fun unansweredChatIsLeftAsMissed() {
        viewModel.leaveAsMissedConversation(chat.chid!!, chat.convID!!, departmentId, "Anyone there?", null)
        waitFor("the chat to be missed") { ChatSyncManager.getChat(chat.chid)?.status == SalesIQChat.STATUS_MISSED }
        val onServer = runBlocking {
            ChatApiClient.unwrap(ChatApiClient.chatApi().getConversation(ChatApiClient.screenName(), chat.chid!!))!!
        }
        assertEquals(SalesIQChat.STATUS_MISSED, onServer.status)
    }

    @Test
    fun failedMessageIsSentOnRetry() {
        val deadPort = java.net.ServerSocket(0).use { it.localPort }
        app.preferences.PreferenceAccessors.putString(app.preferences.PreferenceKey.ServerUrl, "http://127.0.0.1:$deadPort/").apply()
        viewModel.sendMessage(chat.convID, chat.chid!!, LiveChatUtil.getAnnonID(), "Are you there?", clientMessageId = "u-retry")
        waitFor("the send to fail") {
            runBlocking { MessagesRepository.getInstance().getMessage(chat.chid, "u-retry").data }?.status == Message.Status.Failure
        }
        app.preferences.PreferenceAccessors.putString(app.preferences.PreferenceKey.ServerUrl, server.baseUrl()).apply()
        val failed = runBlocking { MessagesRepository.getInstance().getMessage(chat.chid, "u-retry").data }!!
        var retried: Boolean? = null
        viewModel.retrySendingMessage(failed) { retried = it }
        waitFor("the retry") { retried != null }
        assertTrue(retried!!)
        assertEquals("Are you there?", serverMessages(chat).single { it.uniqueID == "u-retry" }.content)
    }
}
