package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import chat.ChatTestHost
import chat.ChatTestHost.get
import chat.ChatTestHost.idle
import chat.ChatTestHost.messageList
import chat.ChatTestHost.openChat
import chat.ChatTestHost.operator
import chat.ChatTestHost.rowWhere
import chat.ChatTestHost.rows
import chat.ChatTestHost.rowWith
import chat.ChatTestHost.sendShown
import chat.ChatTestHost.serverMessages
import chat.ChatTestHost.startChat
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.views
import chat.ChatTestHost.waitFor
import chatapi.ChatApiClient
import com.google.gson.JsonObject
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File
import kotlinx.coroutines.runBlocking
import messagesdata.MessagesRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import pex.PexSession
import sync.ChatSyncManager

/** The chat screen's other jobs as the visitor does them: the message menu, attaching a file, ending the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ChatScreenJobsTest {
    private lateinit var chat: SalesIQChat
    private lateinit var controller: ActivityController<ChatActivity>
    private val screen get() = controller.get()
    private val list get() = messageList(screen)

    @Before
    fun setUp() {
        ChatTestHost.start()
        chat = startChat()
        controller = openChat(chat.chid)
    }

    @After
    fun tearDown() {
        // the host closes the screen, and its jobs go with it, before the next test starts
        ChatTestHost.stop()
    }

    private fun storedMessages(): List<Message> =
        runBlocking { MessagesRepository.getInstance().getMessages(null, chat.chid).data!! }

    /** Long-presses the row showing [text] and picks [action] in the message menu. */
    private fun pick(text: String, action: Int) {
        rowWith(list, text)!!.performLongClick()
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
        sendShown(screen, "Is the Tokyo node down?")
        pick("Is the Tokyo node down?", R.string.siq_message_action_copy)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Is the Tokyo node down?", clipboard.primaryClip!!.getItemAt(0).text.toString())

        pick("Is the Tokyo node down?", R.string.siq_message_action_reply)
        val original = storedMessages().single { it.content == "Is the Tokyo node down?" }
        sendShown(screen, "It fails since noon")
        waitFor("the reply to quote the message") {
            storedMessages().any { it.content == "It fails since noon" && it.replyTo?.content == original.content }
        }

        pick("Is the Tokyo node down?", R.string.siq_message_action_edit)
        assertEquals("Is the Tokyo node down?", screen.findViewById<EditText>(R.id.siq_message_input)!!.text.toString())
        sendShown(screen, "Is the Osaka node down?")
        waitFor("the edit to be stored") { storedMessages().single { it.uniqueID == original.uniqueID }.content == "Is the Osaka node down?" }
        waitFor("the operator to see the edit") {
            operatorMessage(original.uniqueID).let { it.get("is_edited").asBoolean && it.get("content").asString == "Is the Osaka node down?" }
        }

        val reply = storedMessages().single { it.content == "It fails since noon" }
        pick("It fails since noon", R.string.delete)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the deleted row to go") { rowWith(list, "It fails since noon") == null }
        waitFor("the operator to see it deleted") { operatorMessage(reply.uniqueID).get("is_deleted").asBoolean }
    }

    /** The chat's message [uniqueId] as the operator's side of the server shows it. */
    private fun operatorMessage(uniqueId: String): JsonObject =
        get("chats/${chat.chid}").asJsonObject.getAsJsonArray("messages").map { it.asJsonObject }.single { it.get("unique_id").asString == uniqueId }

    @Test
    fun pickedFileIsUploadedAndShown() {
        val picked = File(screen.cacheDir, "route-log.txt").apply { writeText("tokyo-3 timed out at 12:02") }
        attach(picked)
        // the file goes out under its name with the pick's time stamp
        waitFor("the file's row") { rowWhere(list) { it.startsWith("route-log_") && it.endsWith(".txt") } != null }
        waitFor("the file on the server") {
            serverMessages(chat).any { it.attachment?.fileName?.startsWith("route-log_") == true && it.attachment?.size == picked.length() }
        }
    }

    /** The row of the file sent as [name] (its name takes the pick's time stamp), or null. */
    private fun fileRow(name: String): View? = rowWhere(list) { it.startsWith(name + "_") }

    private fun shows(row: View?, text: String) = row != null && views(row).any { it is TextView && it.isShown && it.text.toString() == text }

    private fun onServer(name: String, size: Long) =
        serverMessages(chat).any { it.attachment?.fileName?.startsWith(name + "_") == true && it.attachment?.size == size }

    @Test
    fun failedUploadShowsItsProgressWhenRetriedAndCanBeStopped() {
        val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); crashes += e }
        try {
            // the portal stops taking files after the app read its settings: the upload fails
            operator("channel/chat", """{"file_sharing":false}""")
            val big = File(screen.cacheDir, "speed-trace.log").apply { writeBytes(ByteArray(12 shl 20) { (it % 251).toByte() }) }
            attach(big)
            val failed = screen.getString(R.string.siq_message_failed)
            waitFor("the row to read not sent") { shows(fileRow("speed-trace"), failed) }

            // files are taken again, over a connection that carries 4 MB a second: a tap on the row
            // sends the file again, and its bar shows how much of it went out
            operator("channel/chat", """{"file_sharing":true}""")
            operator("network", """{"upload_bytes_per_second":4000000}""")
            fileRow("speed-trace")!!.performClick()
            waitFor("the upload's progress") {
                fileRow("speed-trace")?.findViewById<ProgressBar>(R.id.siq_att_progress)?.let { it.isShown && it.progress in 1..90 } == true
            }

            // its stop button ends the upload: the row stays not sent, and the file never arrives
            val stop = fileRow("speed-trace")!!.findViewById<View>(R.id.siq_att_action)!!
            assertEquals(screen.getString(R.string.siq_att_stop), stop.contentDescription)
            stop.performClick()
            waitFor("the row to read not sent again") { shows(fileRow("speed-trace"), failed) }
            Thread.sleep(4_000)
            idle()
            assertTrue(shows(fileRow("speed-trace"), failed))
            assertTrue(!onServer("speed-trace", big.length()))

            // sent again at full speed, it arrives whole and its row reads sent
            operator("network", """{"upload_bytes_per_second":0}""")
            fileRow("speed-trace")!!.performClick()
            waitFor("the file on the server") { onServer("speed-trace", big.length()) }
            waitFor("the row to read sent") { fileRow("speed-trace").let { it != null && !shows(it, failed) && it.findViewById<View>(R.id.siq_att_progress)!!.visibility == View.GONE } }
            Thread.sleep(300)
            idle()
            assertTrue(crashes.toString(), crashes.isEmpty())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    /** Picks [file] through the attachment button's menu, as the visitor does, and taps its preview, which sends it. */
    private fun attach(file: File) {
        AppSetup.tapText(screen.findViewById(R.id.siq_input_layout)!!, screen.getString(R.string.siq_attach))
        shadowOf(Looper.getMainLooper()).idle()
        val menu = views(latestDialog().window!!.decorView).first { it is RecyclerView } as RecyclerView
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        menu.layout(0, 0, 1080, 1920)
        val fileItem = (0 until menu.childCount).map { menu.getChildAt(it) }
            .first { row -> views(row).any { it is TextView && it.text.toString() == screen.getString(R.string.siq_attach_file) } }
        fileItem.performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        // the picked file is previewed over the screen; a tap on the preview sends it
        val windows = Shadow.extract<ShadowWindowManagerImpl>(screen.getSystemService(Context.WINDOW_SERVICE))
        var preview: View? = null
        waitFor("the file's preview") {
            preview = windows.views.firstNotNullOfOrNull { it.findViewById<View>(R.id.siq_previeview_layout) }
            preview != null
        }
        preview!!.performClick()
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
            get("transcripts").toString().let { it.contains("vic@example.com") && it.contains(chat.chid!!) }
        }
    }

    @Test
    fun endedChatIsRatedFromItsFeedbackRow() {
        operator("chats/${chat.chid}/messages", """{"operator_id":"op_anna","type":"feedback","content":"How did we do?"}""")
        waitFor("the feedback row") { rowWith(list, "How did we do?") != null }
        operator("chats/${chat.chid}/end", "{}")
        waitFor("the chat to end") { ChatSyncManager.getChat(chat.chid)?.status == SalesIQChat.STATUS_CLOSED }

        rowWith(list, "How did we do?")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        views(dialog.window!!.decorView)
            .first { it is RadioButton && it.text.toString() == screen.getString(R.string.siq_feedback_happy) }
            .performClick()
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the rating on the server") {
            get("chats/" + chat.chid).toString().contains("\"rating\":\"happy\"")
        }
    }

    @Test
    fun endThatTheScreensRefreshFetchesShowsTheChatEnded() {
        PreferenceAccessors.putString(PreferenceKey.VisitorEmail, "vic@example.com").apply()
        waitFor("the chat loaded and its socket up") { rowWith(list, "Cannot connect") != null && PexSession.isConnected() }
        // a server that takes connections and never answers, under a host name of its own (the requests it
        // holds don't queue the app's others): the long poll, back with the operator's next message, is
        // held in its next request while the end is fetched elsewhere
        java.net.ServerSocket(0).use { hole ->
            PreferenceAccessors.putString(PreferenceKey.ServerUrl, "http://localhost:${hole.localPort}/").apply()
            operator("chats/${chat.chid}/messages", """{"operator_id":"op_anna","content":"Let me check"}""")
            waitFor("the operator's message") { rowWith(list, "Let me check") != null }
            PreferenceAccessors.putString(PreferenceKey.ServerUrl, ChatTestHost.server.baseUrl()).apply()
            // the socket drops and the operator ends the chat before it is back: its reconnect's refresh fetches the end
            operator("visitors/${LiveChatUtil.getAnnonID()}/sockets/drop")
            operator("chats/${chat.chid}/end", "{}")
            waitFor("the screen to show the chat ended") {
                screen.toolbar!!.menu.let { it.findItem(1) != null && it.findItem(2) == null }
            }
        }
    }

    @Test
    fun endedChatIsReopenedByWritingIntoIt() {
        operator("chats/${chat.chid}/end", "{}")
        waitFor("the chat to end") { ChatSyncManager.getChat(chat.chid)?.status == SalesIQChat.STATUS_CLOSED }
        // the screen's refresh after the end has landed before the visitor writes
        val input = screen.findViewById<EditText>(R.id.siq_message_input)!!
        repeat(40) { Thread.sleep(50); idle() }
        assertTrue("the input takes text", input.isShown && input.isEnabled)
        sendShown(screen, "It fails again today")
        waitFor("the chat to reopen on the server") {
            runBlocking { ChatApiClient.unwrap(ChatApiClient.chatApi().getConversation(ChatApiClient.screenName(), chat.chid!!))!! }
                .status != SalesIQChat.STATUS_CLOSED
        }
        waitFor("the message stored as sent") { storedMessages().any { it.content == "It fails again today" && it.status == Message.Status.Sent } }
        repeat(10) { Thread.sleep(50); idle() }
        assertEquals(1, storedMessages().count { it.content == "It fails again today" })
        assertEquals(1, rows(list).count { row -> views(row).any { it is TextView && it.text.toString() == "It fails again today" } })
    }
}
