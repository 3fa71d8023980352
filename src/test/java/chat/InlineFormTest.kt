package chat

import actions.ChatActionType
import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.common.repository.CommonRepository
import app.util.AppContextHolder
import channel.ChannelProvider
import chatserver.ChatServer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import kotlinx.coroutines.runBlocking
import messagesdata.MessagesRepository
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import repository.BrandRepository
import sync.ChatSyncManager

/**
 * A channel whose pre-chat questions are asked in the conversation: a new chat opens the chat
 * screen, which asks them one by one; the chat starts on the server once they are answered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class InlineFormTest {
    private lateinit var application: Application
    private lateinit var server: ChatServer
    private lateinit var storedBefore: Set<String?>
    private var controller: ActivityController<ChatActivity>? = null
    private val screen: ChatActivity get() = controller!!.get()
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        application = ApplicationProvider.getApplicationContext()
        AppContextHolder.application = application
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) },
        )
        // this portal's channel asks its form (name, email) in the conversation
        server = ChatServer.start(0, "solredex-inline")
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
        runBlocking { assertTrue(BrandRepository.getInstance().fetch(listOf(ChatActionType.Chat)).isSuccess) }
        storedBefore = ChatSyncManager.getAllChats().map { it.chid }.toSet()
    }

    @After
    fun tearDown() {
        // the screen's work ends with it; the channel and forms of this portal are not left to the next tests
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        ChannelProvider.setChannel(null)
        CommonRepository.getInstance().clearForm(null)
        // the conversations this test made (an open one would be taken up by the next new-chat tap),
        // again until the screen's last background writes (a draft, a refresh) have settled
        val deadline = System.currentTimeMillis() + 3_000
        do {
            val made = ChatSyncManager.getAllChats().filter { it.chid !in storedBefore }
            made.forEach { ChatSyncManager.deleteConversation(application.contentResolver, null, it.chid, true, false) }
            runBlocking { MessagesRepository.getInstance().deleteMessages(ChatNavigator.TEMP_CHAT_ID) }
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        } while ((made.isNotEmpty() || ChatSyncManager.getAllChats().any { it.chid !in storedBefore }) && System.currentTimeMillis() < deadline)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun rowTexts(): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview) ?: return emptyList()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).flatMap { i -> views(list.getChildAt(i)).filterIsInstance<TextView>().map { it.text.toString() } }
    }

    private fun waitForRow(text: String) = waitFor("the row '$text' (rows: ${rowTexts()})") { text in rowTexts() }

    /** Waits for the form question [text] on screen and as the question the input answers. */
    private fun waitForQuestion(text: String) {
        waitForRow(text)
        waitFor("'$text' as the pending question (pending: ${screen.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()?.currentInputMessage?.let { it.content + "/" + it.chatId + "/" + it.serverTime + "/" + it.uniqueID }})") {
            screen.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()?.currentInputMessage?.content == text
        }
    }

    private fun send(text: String) {
        screen.findViewById<EditText>(R.id.siq_message_input)!!.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.siq_send_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun operator(path: String): JsonElement =
        http.newCall(Request.Builder().url(server.baseUrl() + "operator/" + path).build()).execute().use {
            JsonParser.parseString(it.body!!.string()).asJsonObject.get("data")
        }

    /** The visitor's conversation on the server, or null while there is none. */
    private fun serverChat(): com.google.gson.JsonObject? =
        operator("chats").asJsonArray.map { it.asJsonObject }.firstOrNull { it.get("visitor_id").asString == LiveChatUtil.getAnnonID() }

    /** Opens a new conversation and asks the question; the first form question is on screen. */
    private fun startAndAsk(question: String) {
        assertNull("a new visitor has no open chat: " + ChatSyncManager.getAllChats().map { "${it.chid}/${it.status}" }, ChatNavigator.latestOpenChat())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatNavigator.open(host, null, false, false, false, true, null, null, null)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ChatNavigator.CHAT_ACTIVITY, started.component!!.className)
        controller = Robolectric.buildActivity(ChatActivity::class.java, started).setup().visible()
        waitFor("the chat screen") { screen.findViewById<View>(R.id.siq_message_input) != null }
        send(question)
        waitForQuestion("What is your name?")
    }

    @Test
    fun newConversationAsksTheFormInTheChatAndStartsWithTheAnswers() {
        startAndAsk("The Tokyo node does not connect")
        assertNull("the chat starts only once the form is answered", serverChat())

        send("Mia")
        waitForQuestion("Your email, so we can follow up")
        assertTrue("Mia" in rowTexts())
        assertNull(serverChat())

        send("mia@example.com")
        waitFor("the conversation on the server") { serverChat() != null }
        val chat = serverChat()!!
        assertEquals("The Tokyo node does not connect", chat.get("question").asString)
        assertEquals("dep_tech", chat.get("department_id").asString)
        val visitor = operator("chats/" + chat.get("chat_id").asString).asJsonObject.getAsJsonObject("visitor")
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
        send("Mia")
        waitForQuestion("Your email, so we can follow up")

        send("mia at example")
        // the answer stays in the input to be corrected; the form does not move on
        assertEquals("mia at example", screen.findViewById<EditText>(R.id.siq_message_input)!!.text.toString())
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("mia at example" !in rowTexts())
        assertNull(serverChat())

        send("mia@example.com")
        waitFor("the conversation on the server") { serverChat() != null }
    }
}
