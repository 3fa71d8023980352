package chatserver

import api.logs.LogApi
import chatapi.ChatApi
import chatapi.ChatApiClient
import chatapi.RatingRequest
import chatapi.ReadMessagesRequest
import chatapi.SendMessageRequest
import chatapi.StartConversationRequest
import chatapi.TranscriptRequest
import chatapi.TriggerRequest
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote.KnowledgeBaseApi
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The SDK's own Retrofit interfaces and Gson against the chat service stand-in: what the server
 * writes is what the SDK reads (enums by name, every non-null field present).
 */
class ChatServerApiTest {
    private lateinit var server: ChatServer
    private lateinit var chat: ChatApi
    private lateinit var logs: LogApi
    private lateinit var kb: KnowledgeBaseApi
    private val http = OkHttpClient()
    private val screen get() = server.screenName()

    @Before
    fun start() {
        server = ChatServer.start(0)
        val retrofit = Retrofit.Builder().baseUrl(server.baseUrl()).client(http)
            .addConverterFactory(GsonConverterFactory.create(ChatApiClient.gson)).build()
        chat = retrofit.create(ChatApi::class.java)
        logs = retrofit.create(LogApi::class.java)
        kb = retrofit.create(KnowledgeBaseApi::class.java)
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun operator(path: String, json: String): String {
        val request = Request.Builder().url(server.baseUrl() + "operator/" + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().use { response ->
            assertTrue(path, response.isSuccessful)
            return response.body!!.string()
        }
    }

    @Test
    fun visitorAndOperatorChat() = runBlocking {
        val status = ChatApiClient.unwrap(chat.getAppStatus(screen, "chat", "visitor-1", "en"))!!
        assertTrue(status.modules!!.single().online)
        assertFalse(status.channel!!.departments.isNullOrEmpty())
        assertEquals(true, status.channel!!.articlesEnabled)
        assertEquals(true, status.channel!!.conversationsEnabled)
        val department = status.channel!!.departments!!.first().id

        val started = ChatApiClient.unwrap(chat.startConversation(screen,
            StartConversationRequest("ack-1", "visitor-1", "Cannot connect", name = "Vic", email = "vic@example.com", departmentId = department)))!!
        assertEquals("ack-1", started.id)
        assertEquals(1, started.status)
        val chatId = started.chatId

        val sent = ChatApiClient.unwrap(chat.sendMessage(screen, chatId, SendMessageRequest("u-1", Message.Type.Text.stringValue, "Hello")))!!
        assertEquals(Message.Type.Text, sent.messageType)
        assertEquals("u-1", sent.uniqueID)

        operator("chats/$chatId/join", """{"operator_id":"op_anna"}""")
        operator("chats/$chatId/messages", """{"content":"Which node?"}""")
        val all = ChatApiClient.unwrap(chat.getMessages(screen, chatId, null, 100))!!
        assertEquals(listOf(Message.Type.Question, Message.Type.Text, Message.Type.InfoMessage, Message.Type.Text), all.map { it.messageType })
        val reply = all.last()
        assertEquals("op_anna", reply.sender)
        assertFalse(reply.isSentByVisitor)

        val newer = ChatApiClient.unwrap(chat.getMessages(screen, chatId, all[1].serverTime, 100))!!
        assertEquals(2, newer.size)

        ChatApiClient.unwrap(chat.readMessages(screen, chatId, ReadMessagesRequest(reply.id, reply.serverTime)))
        val listed = ChatApiClient.unwrap(chat.getConversations(screen, "visitor-1"))!!.single()
        assertEquals(2, listed.status)
        assertEquals("Anna", listed.attenderName)
        assertEquals(0, listed.unreadCount)

        val image = byteArrayOf(1, 2, 3, 4)
        val uploaded = ChatApiClient.unwrap(chat.uploadAttachment(screen, chatId, "u-2".toRequestBody("text/plain".toMediaType()),
            MultipartBody.Part.createFormData("file", "a.bin", image.toRequestBody("application/octet-stream".toMediaType()))))!!
        assertEquals(Message.Type.File, uploaded.messageType)
        assertEquals(Message.Attachment.AttachmentType.Attachment, uploaded.attachment!!.attachmentType)
        val downloaded = logs.download(uploaded.attachment!!.url!!)
        assertArrayEquals(image, downloaded.body()!!.bytes())

        ChatApiClient.unwrap(chat.rateConversation(screen, chatId, RatingRequest("happy", "Thanks")))
        ChatApiClient.unwrap(chat.mailTranscript(screen, chatId, TranscriptRequest("vic@example.com")))
        val ended = ChatApiClient.unwrap(chat.endConversation(screen, chatId))!!
        assertEquals(3, ended.status)
        assertTrue(ChatApiClient.unwrap(chat.getMessages(screen, chatId, null, null))!!.any { it.messageType == Message.Type.Feedback })
    }

    @Test
    fun triggersLogsAndArticles() = runBlocking {
        val trigger = ChatApiClient.unwrap(chat.sendTrigger(screen, TriggerRequest("landed_on_app", "visitor-2")))
        assertNotNull(trigger)
        assertEquals(actions.ActionType.LandedOnApp, trigger!!.actionType)
        // each landing rule fires once per visitor, in order: the next landing meets the next rule, then none
        assertEquals("trg_back_help", ChatApiClient.unwrap(chat.sendTrigger(screen, TriggerRequest("landed_on_app", "visitor-2")))!!.id)
        assertNull(ChatApiClient.unwrap(chat.sendTrigger(screen, TriggerRequest("landed_on_app", "visitor-2"))))

        assertTrue(logs.uploadDebugInfo(screen, "{\"log\":\"x\"}".toRequestBody("application/json".toMediaType())).isSuccessful)

        val page = kb.getArticles(screen, null, null, null, "en", 1, 50).body()!!.data!!
        assertTrue(page.isNotEmpty())
        val article = kb.getArticle(screen, page.first().id!!, "en").body()!!.data!!
        assertNotNull(article.content)
        val stats = kb.recordAction(screen, article.id!!, "liked", KnowledgeBaseApi.ActionRequest("en", "visitor-2")).body()!!.data!!
        assertEquals(1, stats.liked)
        val found = kb.getArticles(screen, null, null, "node", "en", 1, 50).body()!!.data!!
        assertTrue(found.all { it.title!!.contains("node", true) || kb.getArticle(screen, it.id!!, "en").body()!!.data!!.content!!.contains("node", true) })
    }
}
