package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import actions.ChatActionType
import app.util.AppContextHolder
import channel.ChannelProvider
import chat.ChatNavigator
import chatserver.ChatServer
import com.google.android.material.slider.Slider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetStarRatingViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import conversationsdata.ConversationsRepository
import java.time.Duration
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import pex.PexSession
import repository.BrandRepository
import sync.ChatSyncManager

/** Job 39: the bot's calendar, time slots, star and happiness ratings and slider, answered on the chat screen; the answer reaches the chat server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatWidgetsTest {
    private lateinit var server: ChatServer
    private lateinit var chatId: String
    private lateinit var screen: ChatActivity
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        PexSession.sid = null
        val application = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.application = application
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
            assertTrue(BrandRepository.getInstance().fetch(listOf(ChatActionType.Chat)).isSuccess)
            ConversationsRepository.getInstance().startNewConversation(key, "I want to book a call", ChannelProvider.getDepartments().first().id).data!!
        }
        chatId = started.chid!!
        operator("chats/$chatId/join", """{"operator_id":"op_anna"}""")
        runBlocking { ConversationsRepository.getInstance().joinConversation(chatId).data!! }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatNavigator.open(host, chatId, false, false, false, true, null, null, null)
        screen = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        waitFor("the chat screen") { screen.findViewById<View>(R.id.siq_message_input) != null }
    }

    @After
    fun tearDown() {
        PexSession.disconnect()
        PexSession.sid = null   // the next tests' socket starts a session of its own
        server.stop()
    }

    private fun operator(path: String, json: String): String {
        val request = Request.Builder().url(server.baseUrl() + "operator/" + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().use { return it.body!!.string() }
    }

    /** The chat's messages as the operator sees them. */
    private fun serverMessages(): List<JsonObject> {
        val request = Request.Builder().url(server.baseUrl() + "operator/chats/$chatId").build()
        val body = http.newCall(request).execute().use { it.body!!.string() }
        return JsonParser.parseString(body).asJsonObject.getAsJsonObject("data").getAsJsonArray("messages").map { it.asJsonObject }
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

    private fun rowWith(text: String): View? {
        val list = screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> views(row).any { it is TextView && it.text.toString() == text } }
    }

    /** The bot asks [question] with a widget of [type] and its [options]; returns its row once shown. */
    private fun ask(question: String, type: String, options: String = "[]"): View {
        operator("chats/$chatId/messages",
            """{"operator_id":"op_anna","type":"$type","content":"$question","meta":{"input_card":{"type":"$type","options":$options}}}""")
        var row: View? = null
        waitFor("the row of \"$question\"") { rowWith(question).also { row = it } != null }
        return row!!
    }

    /** The visitor's answer as the server keeps it: its text and the value it responded with. */
    private fun answerOnServer(): Pair<String, String?> {
        var answer: JsonObject? = null
        waitFor("the answer on the chat server") {
            answer = serverMessages().lastOrNull { it.get("sender").asString != "op_anna" && it.get("responded_message").isJsonObject }
            answer != null
        }
        val value = answer!!.getAsJsonObject("responded_message").getAsJsonArray("values")[0].asJsonObject.get("label")
        return answer!!.get("content").asString to value?.takeIf { !it.isJsonNull }?.asString
    }

    @Test
    fun calendarDateIsPickedInItsDialogAndSent() {
        val row = ask("Which day suits you?", "calendar")
        row.findViewById<View>(R.id.siq_widget_calendar_button)!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2027, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("2027-01-15", answerOnServer().second)
    }

    @Test
    fun timeSlotTapBooksIt() {
        val row = ask("Pick a time", "timeslots",
            """[{"id":"s1","label":"10:00","value":"10:00"},{"id":"s2","label":"14:30","value":"14:30"}]""")
        views(row).first { it is TextView && it.text.toString() == "14:30" }.performClick()
        assertEquals("14:30" to "14:30", answerOnServer())
    }

    @Test
    fun starRatingSendsTheStarsTapped() {
        val row = ask("How did we do?", "star-rating")
        val stars = row.findViewById<ViewGroup>(R.id.siq_widget_stars)!!
        stars.getChildAt(3).performClick()
        assertTrue((0..3).all { !stars.getChildAt(it).isEnabled && stars.getChildAt(it) is ImageView })
        // the rating is sent a moment later, once the visitor has seen the stars fill
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MessagesWidgetStarRatingViewHolder.SEND_DELAY_MS))
        assertEquals("4", answerOnServer().second)
    }

    @Test
    fun sliderSendsTheChosenStop() {
        val row = ask("How many devices?", "slider",
            """[{"id":"1","label":"1"},{"id":"2","label":"2"},{"id":"3","label":"3"},{"id":"5","label":"5"}]""")
        row.findViewById<Slider>(R.id.siq_widget_slider)!!.value = 2f
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3", row.findViewById<TextView>(R.id.siq_widget_value)!!.text.toString())
        row.findViewById<View>(R.id.siq_widget_submit)!!.performClick()
        assertEquals("3", answerOnServer().second)
    }

    @Test
    fun happinessRatingSendsTheFaceTapped() {
        val row = ask("Happy with the speed?", "happiness-rating")
        row.findViewById<View>(R.id.siq_widget_happy)!!.performClick()
        assertEquals("3", answerOnServer().second)
    }
}
