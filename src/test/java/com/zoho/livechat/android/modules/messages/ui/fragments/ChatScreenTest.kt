package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import chat.ChatNavigator
import chatapi.ChatApiClient
import chatserver.ChatServer
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sync.ChatSyncManager

/** The chat screen as the visitor uses it: opened for a chat, a typed message sent to the chat server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatScreenTest {
    private lateinit var server: ChatServer
    private lateinit var chat: SalesIQChat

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
        val started = runBlocking {
            val status = ChatApiClient.unwrap(
                ChatApiClient.chatApi().getAppStatus(ChatApiClient.screenName(), "chat", LiveChatUtil.getAnnonID(), "en")
            )!!
            ConversationsRepository.getInstance().startNewConversation(key, "Cannot connect", status.channel!!.departments!!.first().id).data!!
        }
        // An operator takes the chat, so it is open when the screen shows it.
        val join = Request.Builder().url(server.baseUrl() + "operator/chats/${started.chid}/join")
            .post("""{"operator_id":"op_anna"}""".toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(join).execute().close()
        chat = runBlocking { ConversationsRepository.getInstance().joinConversation(started.chid!!).data!! }
    }

    @After
    fun tearDown() {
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

    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openChatScreen(): ChatActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatNavigator.open(host, chat.chid, false, false, false, true, null, null, null)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ChatNavigator.CHAT_ACTIVITY, intent.component?.className)
        val screen = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().visible().get()
        waitFor("the chat screen") { screen.findViewById<View>(R.id.siq_message_input) != null }
        return screen
    }

    /** Types [text], presses send and waits for its row; returns the row. */
    private fun send(screen: ChatActivity, text: String): View {
        screen.findViewById<EditText>(R.id.siq_message_input)!!.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.siq_send_button)!!.performClick()
        val list = screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview)!!
        var row: View? = null
        waitFor("the message's row") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { child -> texts(child).any { it.toString() == text } }
            row != null
        }
        return row!!
    }

    @Test
    fun typedMessageIsShownAndReachesTheServer() {
        assertEquals(SalesIQChat.STATUS_OPEN, chat.status)
        val text = "Is the Tokyo node down?"
        send(openChatScreen(), text)
        waitFor("the message on the server") {
            runBlocking {
                ChatApiClient.unwrap(ChatApiClient.chatApi().getMessages(ChatApiClient.screenName(), chat.chid!!, null, null))!!
            }.any { it.content == text }
        }
    }

    @Test
    fun messageMenuCopiesTheMessage() {
        val screen = openChatScreen()
        val text = "Node list of the Tokyo group"
        val row = send(screen, text)
        row.performLongClick()
        var sheet: MessageActionsBottomSheet? = null
        waitFor("the message menu") {
            sheet = screen.supportFragmentManager.findFragmentByTag(MessageActionsBottomSheet.TAG) as MessageActionsBottomSheet?
            sheet?.view != null
        }
        val copy = screen.getString(R.string.siq_message_action_copy)
        val item = (sheet!!.view as ViewGroup).let { menu -> (0 until menu.childCount).map { menu.getChildAt(it) } }
            .first { it is TextView && it.text.toString() == copy }
        item.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = screen.getSystemService(ClipboardManager::class.java)!!
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
