package chat

import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chat.ChatTestHost.get
import chat.ChatTestHost.openChat
import chat.ChatTestHost.rows
import chat.ChatTestHost.send
import com.solredex.pk.ui.AppSetup.views
import chat.ChatTestHost.waitFor
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import sync.ChatSyncManager

/**
 * A channel whose pre-chat questions are asked in the conversation: a new chat opens the chat
 * screen, which asks them one by one; the chat starts on the server once they are answered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class InlineFormTest {
    private var controller: ActivityController<ChatActivity>? = null
    private val screen: ChatActivity get() = controller!!.get()

    @Before
    fun setUp() {
        // this portal's channel asks its form (name, email) in the conversation
        ChatTestHost.start("solredex-inline")
    }

    @After
    fun tearDown() {
        // the screen (closed by the host) takes its work with it; the channel and forms of this portal and the conversations this test made are not left to the next tests
        ChatTestHost.stop()
        ChatTestHost.forgetChats()
    }

    private fun rowTexts(): List<String> = screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview)?.let { rows(it) }.orEmpty()
        .flatMap { row -> views(row).filterIsInstance<TextView>().map { it.text.toString() } }

    private fun waitForRow(text: String) = waitFor("the row '$text' (rows: ${rowTexts()})") { text in rowTexts() }

    /** Waits for the form question [text] on screen and as the question the input answers. */
    private fun waitForQuestion(text: String) {
        waitForRow(text)
        waitFor("'$text' as the pending question (pending: ${screen.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()?.currentInputMessage?.let { it.content + "/" + it.chatId + "/" + it.serverTime + "/" + it.uniqueID }})") {
            screen.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()?.currentInputMessage?.content == text
        }
    }

    /** The visitor's conversation on the server, or null while there is none. */
    private fun serverChat(): com.google.gson.JsonObject? =
        get("chats").asJsonArray.map { it.asJsonObject }.firstOrNull { it.get("visitor_id").asString == LiveChatUtil.getAnnonID() }

    /** Opens a new conversation and asks the question; the first form question is on screen. */
    private fun startAndAsk(question: String) {
        assertNull("a new visitor has no open chat: " + ChatSyncManager.getAllChats().map { "${it.chid}/${it.status}" }, ChatNavigator.latestOpenChat())
        controller = openChat(null)
        send(screen, question)
        waitForQuestion("What is your name?")
    }

    @Test
    fun newConversationAsksTheFormInTheChatAndStartsWithTheAnswers() {
        startAndAsk("The Tokyo node does not connect")
        assertNull("the chat starts only once the form is answered", serverChat())

        send(screen, "Mia")
        waitForQuestion("Your email, so we can follow up")
        assertTrue("Mia" in rowTexts())
        assertNull(serverChat())

        send(screen, "mia@example.com")
        waitFor("the conversation on the server") { serverChat() != null }
        val chat = serverChat()!!
        assertEquals("The Tokyo node does not connect", chat.get("question").asString)
        assertEquals("dep_tech", chat.get("department_id").asString)
        val visitor = get("chats/" + chat.get("chat_id").asString).asJsonObject.getAsJsonObject("visitor")
        assertEquals("Mia", visitor.get("name").asString)
        assertEquals("mia@example.com", visitor.get("email").asString)
        // the visitor's messages so far moved to the started chat, which the screen shows now
        val chatId = chat.get("chat_id").asString
        waitFor("the chat screen on the started chat") {
            LiveChatUtil.getChat(ChatNavigator.TEMP_CHAT_ID) == null && LiveChatUtil.getChat(chatId) != null &&
                screen.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()?.chat?.chid == chatId &&
                "Mia" in rowTexts() && "The Tokyo node does not connect" in rowTexts()
        }
    }

    @Test
    fun anAnswerThatIsNoEmailIsRefused() {
        startAndAsk("How do I pay with a coupon?")
        send(screen, "Mia")
        waitForQuestion("Your email, so we can follow up")

        send(screen, "mia at example")
        // the answer stays in the input to be corrected; the form does not move on
        assertEquals("mia at example", screen.findViewById<EditText>(R.id.siq_message_input)!!.text.toString())
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("mia at example" !in rowTexts())
        assertNull(serverChat())

        send(screen, "mia@example.com")
        waitFor("the conversation on the server") { serverChat() != null }
    }
}
