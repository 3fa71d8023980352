package com.zoho.livechat.android.modules.conversations

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.conversation.ConversationLoader
import app.util.AppContextHolder
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.activities.PreChatFormActivity
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.conversations.ui.fragments.ConversationsBaseFragment
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.salesiqembed.Pages
import com.zoho.salesiqembed.ZohoSalesIQ
import launcher.LauncherHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.content.Intent
import chat.ChatNavigator
import chat.ChatTestHost
import chat.ChatTestHost.application
import chat.ChatTestHost.get
import chat.ChatTestHost.rowWith
import com.solredex.pk.ui.AppSetup.views
import chat.ChatTestHost.idle
import chat.ChatTestHost.waitFor
import com.zoho.livechat.android.modules.notifications.sdk.entities.SalesIQNotificationPayload
import com.zoho.livechat.android.modules.notifications.ui.activities.NotificationReceiverActivity
import com.zoho.livechat.android.modules.common.ui.bottomsheets.FormDepartmentsBottomSheet
import com.zoho.livechat.android.utils.LiveChatUtil
import org.robolectric.shadows.ShadowDialog
import sync.ChatSyncManager

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ChatHomeTest {

    @Before
    fun setUp() {
        AppContextHolder.application = application
        ZohoSalesIQ.init(application)
        LauncherHost.register(application)
    }

    @Test
    fun homeListsTheStoredConversations() {
        ChatTestHost.start()
        try {
            val chat = SalesIQChat("conv-1", "chat-1", "visitor", System.currentTimeMillis(), SalesIQChat.STATUS_OPEN, SalesIQChat.ChatType.Chat)
            chat.question = "Where is my order?"
            chat.unreadCount = 2
            ChatSyncManager.syncConversation(chat)

            // the chat home, opened from the app's launcher, reads the conversations as it shows
            val activity = ChatTestHost.openHome().get()
            val list = activity.findViewById<RecyclerView>(R.id.siq_conversation_list)
            waitFor("the stored conversation on the chat home") { ChatTestHost.rowWith(list!!, "Where is my order?") != null }
            assertEquals(Pages.Conversations, activity.currentPage())
            assertTrue(activity.getCurrentFragment() is ConversationsBaseFragment)
            // The store is shared by the tests of this class: other conversations may be listed too.
            val stored = ConversationLoader.readConversations()
            assertEquals(stored.size, list!!.adapter!!.itemCount)
            assertTrue(stored.any { it.chid == "chat-1" })
            val unread = stored.sumOf { it.unreadCount }
            assertEquals(activity.getString(R.string.siq_tab_conversations_unread, unread), activity.binding.tabLayout.getTabAt(0)!!.text)
            // the toolbar's close button shows appcompat's clear mark, not a plain shape, and closes the home
            val close = views(activity.binding.toolbar).single { it is ImageButton } as ImageButton
            assertTrue(close.isShown && close.width > 0 && close.drawable != null && close.drawable !is GradientDrawable)
            close.performClick()
            idle()
            assertTrue(activity.isFinishing)
        } finally {
            ChatTestHost.stop()
            ChatTestHost.forgetChats()
        }
    }

    /** The pre-chat form, opened as a visitor with no open chat does: the chat home's new-conversation tap. */
    private fun openPreChatForm(): ActivityController<PreChatFormActivity> {
        LiveChatUtil.getAllOpenChatIds().forEach { ChatSyncManager.deleteConversation(application.contentResolver, null, it, true, false) }
        val home = ChatTestHost.openHome().get()
        ChatTestHost.tapShown(home.findViewById(R.id.siq_conversation_start)!!)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ChatNavigator.PRECHAT_FORM_ACTIVITY, started.component?.className)
        return Robolectric.buildActivity(PreChatFormActivity::class.java, started).setup().visible()
    }

    /** What [view] shows: its pixels as drawn. */
    private fun drawn(view: View): List<Int> {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }.toList()
    }

    /**
     * Picks the department [name] in the [form]'s list of departments, opened by the field's
     * button, whose symbol tells the list open from closed; [byField]: by a tap on the field, as
     * while it shows its error, which takes the button's place.
     */
    private fun pickDepartment(form: PrechatFormFragment, name: String, byField: Boolean = false) {
        val button = form.departmentField.layout.findViewById<View>(com.google.android.material.R.id.text_input_end_icon)!!
        val closed = drawn(button)
        if (byField) form.departmentField.dropdown.performClick().also { idle() } else ChatTestHost.tapShown(button)
        val sheet = ShadowDialog.getLatestDialog() as FormDepartmentsBottomSheet
        assertTrue("the button shows the list open", drawn(button) != closed)
        val list = views(sheet.window!!.decorView).filterIsInstance<RecyclerView>().first()
        rowWith(list, name)!!.performClick()
        idle()
        assertEquals("the button shows the list closed again", closed, drawn(button))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun preChatFormAsksForTheRequiredFields() {
        ChatTestHost.start()
        try {
            val activity = openPreChatForm().get()
            idle()
            val form = activity.supportFragmentManager.findFragmentByTag(PrechatFormFragment::class.java.name) as PrechatFormFragment
            form.nameField.input.setText("")
            form.emailField.input.setText("not an email")
            assertFalse(form.validate())
            assertNotNull(form.nameField.layout.error)
            assertNotNull(form.emailField.layout.error)
            assertNotNull(form.messageField.layout.error)
            assertNotNull(form.departmentField.layout.error)

            form.nameField.input.setText("Ann")
            form.emailField.input.setText("ann@example.com")
            form.messageField.input.setText("Hello")
            pickDepartment(form, "General questions", byField = true)
            form.consent.isChecked = true
            assertTrue(form.validate())
        } finally {
            ChatTestHost.stop()
        }
    }

    /** Answers typed into the form outlive a rotation, which makes the screen and its form anew. */
    @Test
    fun preChatFormKeepsTypedAnswersAcrossRotation() {
        ChatTestHost.start()
        try {
            val screen = openPreChatForm()
            idle()
            val form = { screen.get().supportFragmentManager.findFragmentByTag(PrechatFormFragment::class.java.name) as PrechatFormFragment }
            form().nameField.input.setText("Ann")
            form().emailField.input.setText("ann@example.com")
            form().phoneField.input.setText("+15550100")
            form().messageField.input.setText("Cannot connect")
            screen.recreate()
            idle()
            val typed = form().let { listOf(it.nameField.input, it.emailField.input, it.phoneField.input, it.messageField.input) }
            assertEquals(listOf("Ann", "ann@example.com", "+15550100", "Cannot connect"), typed.map { it.text.toString() })
        } finally {
            ChatTestHost.stop()
        }
    }

    @Test
    fun notificationTapOpensItsChat() {
        val chat = SalesIQChat("conv-9", "chat-9", "visitor", System.currentTimeMillis(), SalesIQChat.STATUS_OPEN, SalesIQChat.ChatType.Chat)
        ChatSyncManager.syncConversation(chat)
        val intent = Intent(application, NotificationReceiverActivity::class.java).putExtra(
            "payload", SalesIQNotificationPayload.Chat("m1", "visitor", "conv-9", "Operator", null, null, "op1", "Operator", null)
        )
        val activity = Robolectric.buildActivity(NotificationReceiverActivity::class.java, intent).setup().get()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChatNavigator.CHAT_ACTIVITY, started.component?.className)
        assertEquals("chat-9", started.getStringExtra("chid"))
        assertTrue(activity.isFinishing)
    }

    /**
     * From the chat home's new-conversation tap: the form offers the portal's departments, which
     * the app fetched itself; the chat starts on the server in the one picked and its screen opens.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun preChatFormStartsTheConversationOnTheServer() {
        ChatTestHost.start()
        try {
            // a visitor with no open chat: the new-conversation tap opens the form
            val activity = openPreChatForm().get()
            idle()
            val form = activity.supportFragmentManager.findFragmentByTag(PrechatFormFragment::class.java.name) as PrechatFormFragment
            assertEquals(View.VISIBLE, form.departmentField.itemView.visibility)
            assertEquals(listOf("General questions", "Plans and payments", "Connection problems"), form.departments.map { it.displayName })
            pickDepartment(form, "Connection problems")
            form.nameField.input.setText("Ann")
            form.emailField.input.setText("ann@example.com")
            form.messageField.input.setText("Cannot connect")
            form.consent.isChecked = true
            views(form.requireView()).first { it is Button && it.text == activity.getString(R.string.siq_form_start) }.performClick()
            var started: Intent? = null
            waitFor("the chat screen to be opened") { shadowOf(activity).nextStartedActivity.also { started = it } != null }
            assertEquals(ChatNavigator.CHAT_ACTIVITY, started!!.component?.className)
            val stored = ChatSyncManager.getChat(started!!.getStringExtra("chid"))!!
            assertEquals("Cannot connect", stored.question)
            assertTrue(stored.status != SalesIQChat.STATUS_DRAFT)
            assertTrue(activity.isFinishing)
            val onServer = get("chats").asJsonArray.map { it.asJsonObject }.first { it.get("chat_id").asString == stored.chid }
            assertEquals("dep_tech", onServer.get("department_id").asString)
        } finally {
            ChatTestHost.stop()
            ChatTestHost.forgetChats()
        }
    }
}
