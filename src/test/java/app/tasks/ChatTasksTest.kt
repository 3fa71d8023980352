package app.tasks

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import callbacks.ResultCallback
import chatapi.ChatApiClient
import chatapi.ConversationResponse
import chatapi.StartConversationRequest
import chatserver.ChatServer
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.salesiqembed.ZohoSalesIQ
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The chat's own-thread requests against the chat server stand-in: asking a person to take over
 * from the bot (HandOffTask) and telling an operator's end-of-chat timer that the visitor is
 * still there (TimerEndTask).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatTasksTest {
    private lateinit var server: ChatServer
    private lateinit var chatId: String
    private val visitor = "visitor-tasks"

    @Before
    fun setUp() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.application = application
        server = ChatServer.start(0)
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
        val key = "ack-" + System.nanoTime()
        chatId = runBlocking {
            ChatApiClient.unwrap(
                ChatApiClient.chatApi().startConversation(
                    ChatApiClient.screenName(),
                    StartConversationRequest(key, visitor, "Cannot connect", departmentId = "dep_general"),
                )
            )!!.chatId
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun operator(path: String, json: String) {
        val request = Request.Builder().url(server.baseUrl() + "operator/" + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { assertTrue(path, it.isSuccessful) }
    }

    private fun conversation(): ConversationResponse = runBlocking {
        ChatApiClient.unwrap(ChatApiClient.chatApi().getConversation(ChatApiClient.screenName(), chatId))!!
    }

    private fun infoTexts(): List<String?> = runBlocking {
        ChatApiClient.unwrap(ChatApiClient.chatApi().getMessages(ChatApiClient.screenName(), chatId, null, null))!!
            .map { it.content }
    }

    /** What a [ResultCallback] heard, in order. */
    private class Heard : ResultCallback {
        val events = mutableListOf<String>()
        override fun onStart() { events += "start" }
        override fun onFailure(errorCode: Int, errorMessage: String?, oldChid: String?) { events += "failure $errorCode $errorMessage $oldChid" }
        override fun onSuccess() { events += "success" }
    }

    private fun Thread.runToEnd() { start(); join() }

    @Test
    fun handOffGivesTheBotsChatToAPersonOfTheDepartmentAsked() {
        operator("chats/$chatId/join", """{"operator_id":"op_bot"}""")
        assertEquals(SalesIQChat.STATUS_OPEN, conversation().status)

        val heard = Heard()
        HandOffTask(visitor, "dep_billing", chatId, heard).runToEnd()
        assertEquals(listOf("start", "success"), heard.events)
        val waiting = conversation()
        assertEquals(SalesIQChat.STATUS_WAITING, waiting.status)
        assertEquals("dep_billing", waiting.departmentId)
        assertNull(waiting.attenderId)

        // No bot attends it now: the server's code and message reach the callback.
        val again = Heard()
        HandOffTask(visitor, null, chatId, again).runToEnd()
        assertEquals(listOf("start", "failure 409 the conversation is not attended by a bot $chatId"), again.events)

        val none = Heard()
        HandOffTask(visitor, null, null, none).runToEnd()
        assertEquals(listOf("start", "failure -1 No chat to hand off null"), none.events)
    }

    @Test
    fun timerEndStopsTheOperatorsEndOfChatTimer() {
        operator("chats/$chatId/join", """{"operator_id":"op_anna"}""")
        operator("chats/$chatId/timer", """{"operator_id":"op_anna"}""")

        TimerEndTask(visitor, "still here", "sid-1", chatId).runToEnd()
        assertEquals(1, infoTexts().count { it == "The visitor is still here." })

        // No timer runs now: the server turns the second one down and the task only logs it.
        TimerEndTask(visitor, null, "sid-1", chatId).runToEnd()
        assertEquals(1, infoTexts().count { it == "The visitor is still here." })
        assertEquals(SalesIQChat.STATUS_OPEN, conversation().status)
    }
}
