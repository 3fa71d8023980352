package chat

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.common.repository.CommonRepository
import app.util.AppContextHolder
import channel.ChannelProvider
import chatapi.ChatApiClient
import chatserver.ChatServer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.MainHost
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.ui.adapters.ConversationAdapter
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import conversationsdata.ConversationsRepository
import kotlinx.coroutines.runBlocking
import launcher.LauncherHost
import messagesdata.MessagesRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import pex.PexSession
import sync.ChatSyncManager

/**
 * The chat tests' shared start and helpers: the device online, the chat server stand-in on
 * loopback with the SDK pointed at it, chats started and opened as the visitor does, the rows of a
 * list, and the operator's side of the server.
 */
object ChatTestHost {
    val application: Application get() = ApplicationProvider.getApplicationContext()

    /** The chat server [start] started last. */
    lateinit var server: ChatServer
        private set

    /** The chats stored when [start] ran; [forgetChats] deletes the others. */
    private var chatsBefore: Set<String?> = emptySet()

    /** The chat screens [openChat] and [openHome] opened; [stop] closes those a test left open, whose chats would be polled on in later tests. */
    private val screens = ArrayList<ActivityController<*>>()
    private val http = OkHttpClient()

    /**
     * The device online, no socket session of an earlier test to resume, the chat server stand-in
     * started for [portal] (null: its default one) and the SDK pointed at it; returns once the
     * portal's settings, which the SDK's start fetches, have come (no earlier portal's are kept).
     */
    fun start(portal: String? = null): ChatServer {
        PexSession.sid = null
        AppContextHolder.application = application
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) },
        )
        server = if (portal == null) ChatServer.start(0) else ChatServer.start(0, portal)
        ChannelProvider.setChannel(null)
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
        waitFor("the portal's settings, fetched by the SDK's start") { ChannelProvider.getChannel() != null }
        chatsBefore = ChatSyncManager.getAllChats().map { it.chid }.toSet()
        return server
    }

    /** Closes the chat screens left open, ends the chat socket's session, so that no later test's socket resumes it, and stops the server and the app. */
    fun stop() {
        screens.forEach { it.close() }
        screens.clear()
        idle()
        PexSession.disconnect()
        PexSession.sid = null
        server.stop()
        app?.stop()
        app = null
    }

    /**
     * The portal's channel and forms and the conversations made since [start] are not left to the
     * next tests (an open one would be taken up by their new-chat tap): deleted again until the
     * chat's last background writes have settled (a second without one).
     */
    fun forgetChats() {
        ChannelProvider.setChannel(null)
        CommonRepository.getInstance().clearForm(null)
        val deadline = System.currentTimeMillis() + 8_000
        var settledSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - settledSince < 1_000 && System.currentTimeMillis() < deadline) {
            val made = ChatSyncManager.getAllChats().filter { it.chid !in chatsBefore }
            made.forEach { ChatSyncManager.deleteConversation(application.contentResolver, null, it.chid, true, false) }
            runBlocking { MessagesRepository.getInstance().deleteMessages(ChatNavigator.TEMP_CHAT_ID) }
            if (made.isNotEmpty()) settledSince = System.currentTimeMillis()
            Thread.sleep(100)
            idle()
        }
    }

    /** A chat the visitor starts on the server with [question], in the first department of the portal's settings; [join]: Anna takes it. */
    fun startChat(question: String = "Cannot connect", join: Boolean = true): SalesIQChat {
        val key = "ack-" + System.nanoTime()
        ChatSyncManager.syncConversation(
            SalesIQChat(key, key, LiveChatUtil.getAnnonID(), System.currentTimeMillis(), SalesIQChat.STATUS_DRAFT, SalesIQChat.ChatType.Chat)
        )
        val started = runBlocking {
            ConversationsRepository.getInstance().startNewConversation(key, question, ChannelProvider.getDepartments().first().id).data!!
        }
        if (!join) return started
        operator("chats/${started.chid}/join", """{"operator_id":"op_anna"}""")
        return runBlocking { ConversationsRepository.getInstance().joinConversation(started.chid!!).data!! }
    }

    /** The app, started from its splash by the first [startApp] since [start]; [stop] stops it. */
    private var app: MainHost? = null

    /** The app as a user starts it, from its splash to MainActivity's first screen; started once since [start]. */
    fun startApp(): MainActivity = app?.main ?: MainHost().also { app = it }.start()

    /** Taps [view] as a finger would: it must be shown, with a size and a label (a text or a description). */
    fun tapShown(view: View) {
        assertTrue("$view is shown with a size", view.isShown && view.width > 0 && view.height > 0)
        assertTrue("$view has a label", !view.contentDescription.isNullOrEmpty() || AppSetup.views(view).any { it is TextView && it.text.isNotEmpty() })
        view.performClick()
        idle()
    }

    /** Opens the chat home as the visitor does: the app started, the launcher over its first screen tapped. */
    fun openHome(): ActivityController<SalesIQActivity> {
        val main = startApp()
        idle()
        assertTrue("the launcher is over the app's first screen", LauncherHost.current?.activity === main)
        tapShown(LauncherHost.current!!.binding.toggleFab.baseFab)
        var intent: Intent? = null
        waitFor("the chat home to be opened") {
            generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == ChatNavigator.SALESIQ_ACTIVITY }
                ?.also { intent = it } != null
        }
        return Robolectric.buildActivity(SalesIQActivity::class.java, intent).setup().visible().also { screens += it }
    }

    /**
     * Opens the chat screen as the visitor does, from the chat home [openHome] opens: a tap on the
     * chat [chid]'s row (null: on the home's new-conversation button). Returns it once its input
     * shows.
     */
    fun openChat(chid: String?): ActivityController<ChatActivity> = openChatFromHome(openHome().get(), chid)

    /** As [openChat], from the chat home [home] shows. */
    fun openChatFromHome(home: SalesIQActivity, chid: String?): ActivityController<ChatActivity> {
        if (chid == null) {
            tapShown(home.findViewById(R.id.siq_conversation_start)!!)
        } else {
            val list = home.findViewById<RecyclerView>(R.id.siq_conversation_list)!!
            var row: View? = null
            waitFor("the row of the chat $chid on the chat home") {
                val position = (list.adapter as ConversationAdapter).items.filterIsInstance<SalesIQChat>().indexOfFirst { it.chid == chid }
                if (position >= 0) list.scrollToPosition(position)
                row = rows(list).firstOrNull { (list.getChildViewHolder(it) as ConversationAdapter.ConversationViewHolder).chat?.chid == chid }
                row != null
            }
            tapShown(row!!)
        }
        var intent: Intent? = null
        waitFor("the chat screen to be opened") { shadowOf(home).nextStartedActivity?.also { intent = it } != null }
        assertEquals(ChatNavigator.CHAT_ACTIVITY, intent!!.component?.className)
        val controller = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().visible().also { screens += it }
        waitFor("the chat screen") { controller.get().findViewById<View>(R.id.siq_message_input) != null }
        return controller
    }

    /** Types [text] into the chat screen's input and presses send. */
    fun send(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.siq_message_input)!!.setText(text)
        idle()
        screen.findViewById<View>(R.id.siq_send_button)!!.performClick()
        idle()
    }

    /** Sends [text] and waits for its row on the chat screen; returns the row. */
    fun sendShown(screen: Activity, text: String): View {
        send(screen, text)
        var row: View? = null
        waitFor("the row of \"$text\"") { rowWith(messageList(screen), text).also { row = it } != null }
        return row!!
    }

    /** Runs the tasks the main looper has due. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds; fails the test, naming [what], after 10 s. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(50)
            idle()
        }
    }

    /** The chat screen's list of messages. */
    fun messageList(screen: Activity): RecyclerView = screen.findViewById(R.id.siq_chat_recyclerview)!!

    /** The rows [list] shows on a 1080×1920 screen. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The row of [list] showing a text that [shows] accepts, or null. */
    fun rowWhere(list: RecyclerView, shows: (String) -> Boolean): View? =
        rows(list).firstOrNull { row -> AppSetup.views(row).any { it is TextView && shows(it.text.toString()) } }

    /** The row of [list] showing [text], or null. */
    fun rowWith(list: RecyclerView, text: String): View? = rowWhere(list) { it == text }

    /** Posts [json] to the operator's side of the chat server at [path]; fails the test unless it succeeds. */
    fun operator(path: String, json: String = "{}") = operator(path, json.toRequestBody("application/json".toMediaType()))

    /** Posts [body] (a file, say) to the operator's side of the chat server at [path]; fails the test unless it succeeds. */
    fun operator(path: String, body: RequestBody) {
        val request = Request.Builder().url(server.baseUrl() + "operator/" + path).post(body).build()
        http.newCall(request).execute().use { assertTrue(it.body!!.string(), it.isSuccessful) }
    }

    /** The data the operator's side of the chat server answers at [path]. */
    fun get(path: String): JsonElement {
        val request = Request.Builder().url(server.baseUrl() + "operator/" + path).build()
        return JsonParser.parseString(http.newCall(request).execute().use { it.body!!.string() }).asJsonObject.get("data")
    }

    /** The [chat]'s messages as the server gives them to the visitor. */
    fun serverMessages(chat: SalesIQChat): List<Message> = runBlocking {
        ChatApiClient.unwrap(ChatApiClient.chatApi().getMessages(ChatApiClient.screenName(), chat.chid!!, null, null))!!
    }
}
