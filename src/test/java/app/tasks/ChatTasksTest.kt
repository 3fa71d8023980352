package app.tasks

import android.app.Application
import callbacks.ResultCallback
import chat.ChatTestHost
import chat.ChatTestHost.operator
import chatapi.ChatApiClient
import chatapi.ConversationResponse
import chatapi.StartConversationRequest
import com.zoho.livechat.android.models.SalesIQChat
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
    private lateinit var chatId: String
    private val visitor = "visitor-tasks"

    @Before
    fun setUp() {
        ChatTestHost.start()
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
        ChatTestHost.stop()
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
