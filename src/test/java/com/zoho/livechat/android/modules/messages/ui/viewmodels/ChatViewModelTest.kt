package com.zoho.livechat.android.modules.messages.ui.viewmodels

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import chatapi.ChatApiClient
import chatserver.ChatServer
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.runBlocking
import messagesdata.MessagesRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sync.ChatSyncManager

/** The chat screen's view model against the chat server stand-in: sending, receiving, the transcript. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatViewModelTest {
    private lateinit var server: ChatServer
    private lateinit var store: ViewModelStore
    private lateinit var viewModel: ChatViewModel
    private lateinit var chat: SalesIQChat
    private lateinit var departmentId: String
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.application = application
        server = ChatServer.start(0)
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
        val key = "ack-" + System.nanoTime()
        ChatSyncManager.syncConversation(
            SalesIQChat(key, key, LiveChatUtil.getAnnonID(), System.currentTimeMillis(), SalesIQChat.STATUS_DRAFT, SalesIQChat.ChatType.Chat)
        )
        chat = runBlocking {
            val status = ChatApiClient.unwrap(
                ChatApiClient.chatApi().getAppStatus(ChatApiClient.screenName(), "chat", LiveChatUtil.getAnnonID(), "en")
            )!!
            departmentId = status.channel!!.departments!!.first().id
            ConversationsRepository.getInstance().startNewConversation(key, "Cannot connect", departmentId).data!!
        }
        store = ViewModelStore()
        viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[ChatViewModel::class.java]
        viewModel.setAndRefreshCurrentConversationData(chat.convID, chat.chid!!)
    }

    @After
    fun tearDown() {
        store.clear()
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun operator(path: String, json: String): String {
        val request = Request.Builder().url(server.baseUrl() + "operator/" + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().use { return it.body!!.string() }
    }

    private fun serverMessages(): List<Message> = runBlocking {
        ChatApiClient.unwrap(ChatApiClient.chatApi().getMessages(ChatApiClient.screenName(), chat.chid!!, null, null))!!
    }

    @Test
    fun sentMessageIsStoredAndDelivered() {
        viewModel.sendMessage(chat.convID, chat.chid!!, LiveChatUtil.getAnnonID(), "Hello there", clientMessageId = "u-send")
        waitFor("the message to be sent") {
            runBlocking { MessagesRepository.getInstance().getMessage(chat.chid, "u-send").data }?.status == Message.Status.Sent
        }
        val delivered = serverMessages().single { it.uniqueID == "u-send" }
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
        val outbox = Request.Builder().url(server.baseUrl() + "operator/transcripts").build()
        val mailed = http.newCall(outbox).execute().use { it.body!!.string() }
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
        assertEquals("Are you there?", serverMessages().single { it.uniqueID == "u-retry" }.content)
    }
}
