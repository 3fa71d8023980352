package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import app.util.AppContextHolder
import actions.ChatActionType
import channel.ChannelProvider
import chat.ChatNavigator
import repository.BrandRepository
import chatapi.ChatApiClient
import chatserver.ChatServer
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import conversationsdata.ConversationsRepository
import java.io.File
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
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowNetworkCapabilities
import sync.ChatSyncManager

/** The chat screen's other jobs as the visitor does them: the message menu, attaching a file, ending the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatScreenJobsTest {
    private lateinit var server: ChatServer
    private lateinit var chat: SalesIQChat
    private lateinit var controller: ActivityController<ChatActivity>
    private val screen get() = controller.get()
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.application = application
        // the device is online
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) },
        )
        server = ChatServer.start(0)
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
        val key = "ack-" + System.nanoTime()
        ChatSyncManager.syncConversation(
            SalesIQChat(key, key, LiveChatUtil.getAnnonID(), System.currentTimeMillis(), SalesIQChat.STATUS_DRAFT, SalesIQChat.ChatType.Chat)
        )
        val started = runBlocking {
            // the chat home fetches the portal's status (channel settings, departments) first
            assertTrue(BrandRepository.getInstance().fetch(listOf(ChatActionType.Chat)).isSuccess)
            ConversationsRepository.getInstance().startNewConversation(key, "Cannot connect", ChannelProvider.getDepartments().first().id).data!!
        }
        operator("chats/${started.chid}/join", """{"operator_id":"op_anna"}""")
        chat = runBlocking { ConversationsRepository.getInstance().joinConversation(started.chid!!).data!! }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatNavigator.open(host, chat.chid, false, false, false, true, null, null, null)
        controller = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible()
        waitFor("the chat screen") { screen.findViewById<View>(R.id.siq_message_input) != null }
    }

    @After
    fun tearDown() {
        // the screen goes, and its jobs with it, before the next test starts
        controller.pause().stop().destroy()
        server.stop()
    }

    private fun operator(path: String, json: String): String {
        val request = Request.Builder().url(server.baseUrl() + "operator/" + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().use { return it.body!!.string() }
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

    private val list get() = screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview)!!

    private fun rowWith(text: String): View? = rowWhere { it == text }

    private fun rowWhere(shows: (String) -> Boolean): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> views(row).any { it is TextView && shows(it.text.toString()) } }
    }

    private fun send(text: String) {
        screen.findViewById<EditText>(R.id.siq_message_input)!!.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.siq_send_button)!!.performClick()
        waitFor("the row of \"$text\"") { rowWith(text) != null }
    }

    private fun storedMessages(): List<Message> =
        runBlocking { MessagesRepository.getInstance().getMessages(null, chat.chid).data!! }

    /** Long-presses the row showing [text] and picks [action] in the message menu. */
    private fun pick(text: String, action: Int) {
        rowWith(text)!!.performLongClick()
        var sheet: MessageActionsBottomSheet? = null
        waitFor("the message menu") {
            sheet = screen.supportFragmentManager.findFragmentByTag(MessageActionsBottomSheet.TAG) as MessageActionsBottomSheet?
            sheet?.view != null
        }
        val label = screen.getString(action)
        views(sheet!!.requireView()).first { it is TextView && it.text.toString() == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun messageMenuCopiesRepliesEditsAndDeletes() {
        send("Is the Tokyo node down?")
        pick("Is the Tokyo node down?", R.string.siq_message_action_copy)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Is the Tokyo node down?", clipboard.primaryClip!!.getItemAt(0).text.toString())

        pick("Is the Tokyo node down?", R.string.siq_message_action_reply)
        val original = storedMessages().single { it.content == "Is the Tokyo node down?" }
        send("It fails since noon")
        waitFor("the reply to quote the message") {
            storedMessages().any { it.content == "It fails since noon" && it.replyTo?.content == original.content }
        }

        pick("Is the Tokyo node down?", R.string.siq_message_action_edit)
        assertEquals("Is the Tokyo node down?", screen.findViewById<EditText>(R.id.siq_message_input)!!.text.toString())
        send("Is the Osaka node down?")
        waitFor("the edit to be stored") { storedMessages().single { it.uniqueID == original.uniqueID }.content == "Is the Osaka node down?" }

        pick("It fails since noon", R.string.delete)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the deleted row to go") { rowWith("It fails since noon") == null }
    }

    @Test
    fun pickedFileIsUploadedAndShown() {
        val picked = File(screen.cacheDir, "route-log.txt").apply { writeText("tokyo-3 timed out at 12:02") }
        screen.findViewById<View>(R.id.siq_attachment_click)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = views(latestDialog().window!!.decorView).first { it is RecyclerView } as RecyclerView
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        menu.layout(0, 0, 1080, 1920)
        val fileItem = (0 until menu.childCount).map { menu.getChildAt(it) }
            .first { row -> views(row).any { it is TextView && it.text.toString() == screen.getString(R.string.siq_attach_file) } }
        fileItem.performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // the picked file is previewed over the screen; a tap on the preview sends it
        val windows = Shadow.extract<ShadowWindowManagerImpl>(screen.getSystemService(Context.WINDOW_SERVICE))
        var preview: View? = null
        waitFor("the file's preview") {
            preview = windows.views.firstNotNullOfOrNull { it.findViewById<View>(R.id.siq_previeview_layout) }
            preview != null
        }
        preview!!.performClick()
        // the file goes out under its name with the pick's time stamp
        waitFor("the file's row") { rowWhere { it.startsWith("route-log_") && it.endsWith(".txt") } != null }
        waitFor("the file on the server") {
            runBlocking {
                ChatApiClient.unwrap(ChatApiClient.chatApi().getMessages(ChatApiClient.screenName(), chat.chid!!, null, null))!!
            }.any { it.attachment?.fileName?.startsWith("route-log_") == true && it.attachment?.size == picked.length() }
        }
    }

    @Test
    fun chatIsEndedFromTheMenuAndItsTranscriptMailed() {
        PreferenceAccessors.putString(PreferenceKey.VisitorEmail, "vic@example.com").apply()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.toolbar!!.menu.findItem(2) != null)
        shadowOf(screen).clickMenuItem(2)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the chat to end") { ChatSyncManager.getChat(chat.chid)?.status == SalesIQChat.STATUS_CLOSED }
        val onServer = runBlocking { ChatApiClient.unwrap(ChatApiClient.chatApi().getConversation(ChatApiClient.screenName(), chat.chid!!))!! }
        assertEquals(SalesIQChat.STATUS_CLOSED, onServer.status)

        waitFor("the transcript item in the menu") { screen.toolbar!!.menu.findItem(1) != null }
        shadowOf(screen).clickMenuItem(1)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the transcript mail") {
            val outbox = Request.Builder().url(server.baseUrl() + "operator/transcripts").build()
            http.newCall(outbox).execute().use { it.body!!.string() }.let { it.contains("vic@example.com") && it.contains(chat.chid!!) }
        }
    }

    @Test
    fun endedChatIsRatedFromItsFeedbackRow() {
        operator("chats/${chat.chid}/messages", """{"operator_id":"op_anna","type":"feedback","content":"How did we do?"}""")
        waitFor("the feedback row") { rowWith("How did we do?") != null }
        operator("chats/${chat.chid}/end", "{}")
        waitFor("the chat to end") { ChatSyncManager.getChat(chat.chid)?.status == SalesIQChat.STATUS_CLOSED }

        rowWith("How did we do?")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        views(dialog.window!!.decorView)
            .first { it is RadioButton && it.text.toString() == screen.getString(R.string.siq_feedback_happy) }
            .performClick()
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the rating on the server") {
            val stored = Request.Builder().url(server.baseUrl() + "operator/chats/" + chat.chid).build()
            http.newCall(stored).execute().use { it.body!!.string() }.contains("\"rating\":\"happy\"")
        }
    }

    @Test
    fun endedChatIsReopenedByWritingIntoIt() {
        operator("chats/${chat.chid}/end", "{}")
        waitFor("the chat to end") { ChatSyncManager.getChat(chat.chid)?.status == SalesIQChat.STATUS_CLOSED }
        waitFor("the input to stay offered") { screen.findViewById<View>(R.id.siq_message_input)!!.isShown }
        send("It fails again today")
        waitFor("the chat to reopen on the server") {
            runBlocking { ChatApiClient.unwrap(ChatApiClient.chatApi().getConversation(ChatApiClient.screenName(), chat.chid!!))!! }
                .status != SalesIQChat.STATUS_CLOSED
        }
    }
}
