package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Application
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import chat.ChatTestHost
import chat.ChatTestHost.idle
import chat.ChatTestHost.openChat
import chat.ChatTestHost.sendShown
import chat.ChatTestHost.serverMessages
import chat.ChatTestHost.startChat
import chat.ChatTestHost.waitFor
import com.solredex.pk.ui.AppSetup
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sync.ChatSyncManager

/** The chat screen as the visitor uses it: opened for a chat, a typed message sent to the chat server. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ChatScreenTest {
    private lateinit var chat: SalesIQChat

    @Before
    fun setUp() {
        ChatTestHost.start()
        // An operator takes the chat, so it is open when the screen shows it.
        chat = startChat()
    }

    @After
    fun tearDown() {
        ChatTestHost.stop()
    }

    @Test
    fun typedMessageIsShownAndReachesTheServer() {
        assertEquals(SalesIQChat.STATUS_OPEN, chat.status)
        val text = "Is the Tokyo node down?"
        val controller = openChat(chat.chid)
        val screen = controller.get()
        // the input's buttons say what they do
        val input = screen.findViewById<View>(R.id.siq_input_layout)!!
        for (word in listOf(screen.getString(R.string.siq_attach), screen.getString(R.string.siq_email_transcript_send))) {
            assertTrue(word, AppSetup.shownWord(input, word) != null)
        }
        // and they are the only shapes it shows
        assertEquals(listOf(R.id.siq_attachment_icon, R.id.siq_send_icon), AppSetup.views(input).filter { it is ImageView && it.isShown }.map { it.id })
        sendShown(screen, text)
        waitFor("the message on the server") { serverMessages(chat).any { it.content == text } }

        // the input is emptied by the send: a second tap sends nothing, and leaving keeps no draft
        assertEquals("", screen.findViewById<EditText>(R.id.siq_message_input)!!.text.toString())
        screen.findViewById<View>(R.id.siq_send_button)!!.performClick()
        controller.pause()
        Thread.sleep(500)
        idle()
        assertEquals(1, serverMessages(chat).count { it.content == text })
        assertTrue(ChatSyncManager.getChat(chat.chid)?.draft.isNullOrEmpty())
    }

    @Test
    fun messageMenuCopiesTheMessage() {
        val screen = openChat(chat.chid).get()
        val text = "Node list of the Tokyo group"
        val row = sendShown(screen, text)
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
