package com.zoho.livechat.android.modules.messages.ui.fragments

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import actions.ChatActionType
import app.util.AppContextHolder
import channel.ChannelProvider
import chat.ChatNavigator
import chatapi.ChatApiClient
import chatserver.ChatServer
import com.google.gson.JsonParser
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import conversationsdata.ConversationsRepository
import core.AppContext
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import repository.BrandRepository
import sync.ChatSyncManager
import uiutils.AudioPlayer

/**
 * The chat screen's jobs that come with typing and talking: typing reported to the operator,
 * drafts, voice notes and their playback, the chat consent and the translation notice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatScreenExtrasTest {
    private lateinit var server: ChatServer
    private lateinit var application: Application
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
        server = ChatServer.start(0)
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
    }

    @After
    fun tearDown() {
        AudioPlayer.release()
        server.stop()
    }

    private fun post(path: String, json: String): String {
        val request = Request.Builder().url(server.baseUrl() + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        http.newCall(request).execute().use { return it.body!!.string() }
    }

    private fun get(path: String): String =
        http.newCall(Request.Builder().url(server.baseUrl() + path).build()).execute().use { it.body!!.string() }

    /** The portal's chat settings are changed, then the app fetches the channel as the chat home does. */
    private fun channel(settings: String) {
        if (settings.isNotEmpty()) post("operator/channel/chat", settings)
        runBlocking { assertTrue(BrandRepository.getInstance().fetch(listOf(ChatActionType.Chat)).isSuccess) }
    }

    /** A chat started on the server; [join]: Anna takes it. */
    private fun startChat(join: Boolean = true): SalesIQChat {
        val key = "ack-" + System.nanoTime()
        ChatSyncManager.syncConversation(
            SalesIQChat(key, key, LiveChatUtil.getAnnonID(), System.currentTimeMillis(), SalesIQChat.STATUS_DRAFT, SalesIQChat.ChatType.Chat)
        )
        val started = runBlocking {
            ConversationsRepository.getInstance().startNewConversation(key, "Cannot connect", ChannelProvider.getDepartments().first().id).data!!
        }
        if (!join) return started
        post("operator/chats/${started.chid}/join", """{"operator_id":"op_anna"}""")
        return runBlocking { ConversationsRepository.getInstance().joinConversation(started.chid!!).data!! }
    }

    private fun openController(chat: SalesIQChat, extras: (Intent) -> Unit = {}): ActivityController<ChatActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatNavigator.open(host, chat.chid, false, false, false, true, null, null, null)
        val intent = shadowOf(host).nextStartedActivity.also(extras)
        val controller = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().visible()
        waitFor("the chat screen") { controller.get().findViewById<View>(R.id.siq_message_input) != null }
        return controller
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

    private fun rows(screen: Activity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The audio row's play button, once the list shows one. */
    private fun audioPlayButton(screen: Activity): View? =
        rows(screen).firstNotNullOfOrNull { it.findViewById<View>(R.id.siq_audio_play) }

    private fun serverMessages(chat: SalesIQChat): List<Message> = runBlocking {
        ChatApiClient.unwrap(ChatApiClient.chatApi().getMessages(ChatApiClient.screenName(), chat.chid!!, null, null))!!
    }

    private fun operatorView(chat: SalesIQChat) =
        JsonParser.parseString(get("operator/chats/${chat.chid}")).asJsonObject.getAsJsonObject("data")

    private fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, 10f, 10f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun visitorTypingIsReportedToTheOperator() {
        channel("")
        val chat = startChat()
        val screen = openController(chat).get()
        val input = screen.findViewById<EditText>(R.id.siq_message_input)!!
        input.setText("Is the Tok")
        waitFor("the operator to see the visitor typing") { operatorView(chat).get("visitor_typing").asBoolean }
        input.setText("")
        waitFor("the typing to stop") { !operatorView(chat).get("visitor_typing").asBoolean }
    }

    @Test
    fun draftLeftInTheInputShowsWhenTheChatIsOpenedAgain() {
        channel("")
        val chat = startChat()
        val first = openController(chat)
        first.get().findViewById<EditText>(R.id.siq_message_input)!!.setText("The Osaka node drops after")
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()
        waitFor("the draft to be kept") { ChatSyncManager.getChat(chat.chid)?.draft == "The Osaka node drops after" }

        val again = openController(chat).get()
        waitFor("the draft in the input") {
            again.findViewById<EditText>(R.id.siq_message_input)!!.text.toString() == "The Osaka node drops after"
        }
    }

    @Test
    fun voiceNoteIsRecordedAndSentAsAnAttachment() {
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        channel("")
        val chat = startChat()
        val screen = openController(chat).get()
        val record = screen.findViewById<View>(R.id.siq_send_button)!!
        touch(record, MotionEvent.ACTION_DOWN)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.siq_recording_layout)!!.visibility)
        // the note is held for a second and a half
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("00:01", screen.findViewById<TextView>(R.id.siq_recording_time)!!.text.toString())
        touch(record, MotionEvent.ACTION_UP)

        waitFor("the voice note's row") { audioPlayButton(screen) != null }
        waitFor("the voice note on the server") {
            serverMessages(chat).any {
                it.messageType == Message.Type.Audio && it.attachment?.attachmentType == Message.Attachment.AttachmentType.VoiceNote &&
                    (it.attachment?.size ?: 0L) > 0L
            }
        }
    }

    @Test
    fun audioRowPlaysTheNoteThroughTheAudioPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        channel("")
        val chat = startChat()
        val screen = openController(chat).get()
        val note = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("operator_id", "op_anna")
            .addFormDataPart("file", "route-help.mp3", ByteArray(2048) { (it % 64).toByte() }.toRequestBody("audio/mpeg".toMediaType()))
            .build()
        http.newCall(Request.Builder().url(server.baseUrl() + "operator/chats/${chat.chid}/attachments").post(note).build()).execute().close()

        waitFor("the operator's audio row") { audioPlayButton(screen) != null }
        audioPlayButton(screen)!!.performClick()
        waitFor("the note to play") { AudioPlayer.mediaPlayer?.isPlaying == true }
        assertEquals("route-help.mp3", AudioPlayer.playingItem?.attachment?.fileName)
    }

    @Test
    fun chatConsentIsAskedBeforeTheQuestionGoesOut() {
        channel("""{"consent":{"required":true}}""")
        assertTrue(LiveChatUtil.requireChatGDPRConsent())
        val chat = startChat(join = false)
        // an operator opened this chat for the visitor; the visitor's question waits to go out
        val stored = ChatSyncManager.getChat(chat.chid)!!
        stored.status = SalesIQChat.STATUS_DRAFT
        stored.question = "Which node is fastest from Lima?"
        ChatSyncManager.syncConversation(stored)
        openController(chat) { it.putExtra("join_proactive_chat", true) }

        waitFor("the consent dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        Thread.sleep(300)
        assertFalse(serverMessages(chat).any { it.content == "Which node is fastest from Lima?" })
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor("the question on the server") { serverMessages(chat).any { it.content == "Which node is fastest from Lima?" } }
    }

    @Test
    fun translationNoticeAsksAndKeepsTheVisitorsAnswer() {
        channel("""{"translate_consent":2}""")
        val chat = startChat()
        val screen = openController(chat).get()
        // what the chat socket broadcasts when the operator turns translation on ("vtranslanguage")
        LocalBroadcastManager.getInstance(application).sendBroadcast(
            Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chat.chid)
                .putExtra("lang", "de").putExtra("istranslated", true)
        )
        waitFor("the translation notice") {
            (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true
        }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(screen.getString(2131886447), dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("de", AppContext.getPreferences().getString("translation_consent_${chat.chid}", null))
        waitFor("the answer on the server") {
            val answer = JsonParser.parseString(get("operator/chats/${chat.chid}/translation")).asJsonObject.get("data")
            answer.isJsonObject && answer.asJsonObject.get("accepted").asBoolean && answer.asJsonObject.get("language").asString == "de"
        }
    }
}
