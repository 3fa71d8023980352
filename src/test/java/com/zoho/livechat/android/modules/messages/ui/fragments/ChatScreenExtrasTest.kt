package com.zoho.livechat.android.modules.messages.ui.fragments

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import chat.ChatTestHost
import chat.ChatTestHost.application
import chat.ChatTestHost.get
import chat.ChatTestHost.messageList
import chat.ChatTestHost.openChat
import chat.ChatTestHost.operator
import chat.ChatTestHost.rowWith
import chat.ChatTestHost.rows
import chat.ChatTestHost.serverMessages
import chat.ChatTestHost.startChat
import chat.ChatTestHost.waitFor
import com.solredex.pk.ui.AppSetup
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import core.AppContext
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import pex.PexSession
import sync.ChatSyncManager
import uiutils.AudioPlayer

/**
 * The chat screen's jobs that come with typing and talking: typing reported to the operator,
 * drafts, voice notes and their playback, the chat consent and the translation notice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ChatScreenExtrasTest {
    /** The chat screen a test opened itself, where no screen of the app opens it. */
    private var openedDirectly: ActivityController<ChatActivity>? = null

    @Before
    fun setUp() {
        ChatTestHost.start()
    }

    @After
    fun tearDown() {
        AudioPlayer.release()
        openedDirectly?.close()
        ChatTestHost.stop()
    }

    /** The portal's chat settings are changed; the app has them ([arrived]) from its next fetch, as the chat home opens. */
    private fun channel(settings: String, arrived: () -> Boolean) {
        operator("channel/chat", settings)
        ChatTestHost.openHome()
        waitFor("the changed settings in the app") { arrived() }
    }

    /** The audio rows' play buttons, in the list's order. */
    private fun audioPlayButtons(screen: Activity): List<View> =
        rows(messageList(screen)).mapNotNull { it.findViewById<View>(R.id.siq_audio_play) }

    private fun operatorView(chat: SalesIQChat) = get("chats/${chat.chid}").asJsonObject

    private fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, 10f, 10f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun visitorTypingIsReportedToTheOperator() {
        val chat = startChat()
        val screen = openChat(chat.chid).get()
        // the screen has its chat once the chat's question is listed; typing before that is not reported
        waitFor("the chat's question in the list") { rowWith(messageList(screen), "Cannot connect") != null }
        val input = screen.findViewById<EditText>(R.id.siq_message_input)!!
        input.setText("Is the Tok")
        waitFor("the operator to see the visitor typing") { operatorView(chat).get("visitor_typing").asBoolean }
        input.setText("")
        waitFor("the typing to stop") { !operatorView(chat).get("visitor_typing").asBoolean }
    }

    @Test
    fun draftLeftInTheInputShowsWhenTheChatIsOpenedAgain() {
        val chat = startChat()
        val first = openChat(chat.chid)
        first.get().findViewById<EditText>(R.id.siq_message_input)!!.setText("The Osaka node drops after")
        shadowOf(Looper.getMainLooper()).idle()
        // the draft is kept when the screen pauses; a device stops and destroys it later, once the next screen shows
        first.pause()
        waitFor("the draft to be kept") { ChatSyncManager.getChat(chat.chid)?.draft == "The Osaka node drops after" }
        first.stop().destroy()

        val again = openChat(chat.chid).get()
        waitFor("the draft in the input") {
            again.findViewById<EditText>(R.id.siq_message_input)!!.text.toString() == "The Osaka node drops after"
        }
    }

    @Test
    fun voiceNoteIsRecordedAndSentAsAnAttachment() {
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        val chat = startChat()
        val screen = openChat(chat.chid).get()
        val record = screen.findViewById<View>(R.id.siq_send_button)!!
        // with voice notes on, the send button reads Record
        waitFor("the send button to read Record") { AppSetup.texts(record).contains(screen.getString(R.string.siq_record)) }
        // the chat's rows are listed and done animating first: under the host, each frame of an animation that
        // runs during the hold moves the clock on, past the hold
        waitFor("the chat's question in the list") { rowWith(messageList(screen), "Cannot connect") != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(record, MotionEvent.ACTION_DOWN)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.siq_recording_layout)!!.visibility)
        // the note is held for a second and a half
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("00:01", screen.findViewById<TextView>(R.id.siq_recording_time)!!.text.toString())
        touch(record, MotionEvent.ACTION_UP)

        waitFor("the voice note's row") { audioPlayButtons(screen).isNotEmpty() }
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
        val chat = startChat()
        val screen = openChat(chat.chid).get()
        for (name in listOf("route-help.mp3", "route-back.mp3")) {
            val note = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("operator_id", "op_anna")
                .addFormDataPart("file", name, ByteArray(2048) { (it % 64).toByte() }.toRequestBody("audio/mpeg".toMediaType()))
                .build()
            operator("chats/${chat.chid}/attachments", note)
        }
        val play = screen.getString(R.string.siq_audio_play)
        val pause = screen.getString(R.string.siq_audio_pause)

        waitFor("the operator's audio rows") { audioPlayButtons(screen).size == 2 }
        assertEquals(listOf(play, play), audioPlayButtons(screen).map { it.contentDescription })
        ChatTestHost.tapShown(audioPlayButtons(screen)[1])
        waitFor("one note to play") { AudioPlayer.mediaPlayer?.isPlaying == true }
        assertEquals(listOf(play, pause), audioPlayButtons(screen).map { it.contentDescription })
        val first = AudioPlayer.playingItem!!.attachment!!.fileName
        // The other note stops it, whose row shows it stopped.
        ChatTestHost.tapShown(audioPlayButtons(screen)[0])
        waitFor("the other note to play") { AudioPlayer.playingItem?.attachment?.fileName != first && AudioPlayer.mediaPlayer?.isPlaying == true }
        assertEquals(listOf(pause, play), audioPlayButtons(screen).map { it.contentDescription })
    }

    @Test
    fun chatConsentIsAskedBeforeTheQuestionGoesOut() {
        channel("""{"consent":{"required":true}}""") { LiveChatUtil.requireChatGDPRConsent() }
        val chat = startChat(join = false)
        // an operator opened this chat for the visitor; the visitor's question waits to go out
        val stored = ChatSyncManager.getChat(chat.chid)!!
        stored.status = SalesIQChat.STATUS_DRAFT
        stored.question = "Which node is fastest from Lima?"
        ChatSyncManager.syncConversation(stored)
        // no screen of the app opens a chat to join it (join_proactive_chat), and the chat home lists no draft: the screen is opened directly
        val intent = Intent(application, ChatActivity::class.java).putExtra("chid", chat.chid).putExtra("join_proactive_chat", true)
        openedDirectly = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().visible()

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
        channel("""{"translate_consent":2}""") { LiveChatUtil.getGoogleTranslateConsentConfig() == 2 }
        val chat = startChat()
        val screen = openChat(chat.chid).get()
        // the operator turns translation on: the chat socket brings the notice ("vtranslanguage")
        waitFor("the chat socket's handshake") { PexSession.sid != null }
        operator("chats/${chat.chid}/translate", """{"lang":"de"}""")
        waitFor("the translation notice") {
            (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true
        }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(screen.getString(2131886447), dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("de", AppContext.getPreferences().getString("translation_consent_${chat.chid}", null))
        waitFor("the answer on the server") {
            val answer = get("chats/${chat.chid}/translation")
            answer.isJsonObject && answer.asJsonObject.get("accepted").asBoolean && answer.asJsonObject.get("language").asString == "de"
        }
    }
}
