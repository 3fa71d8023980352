package com.zoho.livechat.android.modules.conversations

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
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
import org.robolectric.annotation.Config
import sync.ChatSyncManager

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ChatHomeTest {

    private lateinit var application: Application

    @Before
    fun setUp() {
        application = ApplicationProvider.getApplicationContext()
        AppContextHolder.application = application
        ZohoSalesIQ.init(application)
        LauncherHost.register(application)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun homeListsTheStoredConversations() {
        val chat = SalesIQChat("conv-1", "chat-1", "visitor", System.currentTimeMillis(), SalesIQChat.STATUS_OPEN, SalesIQChat.ChatType.Chat)
        chat.question = "Where is my order?"
        chat.unreadCount = 2
        ChatSyncManager.syncConversation(chat)

        val activity = Robolectric.buildActivity(SalesIQActivity::class.java).setup().get()
        ConversationLoader.load()
        Thread.sleep(200)
        idle()
        assertEquals(Pages.Conversations, activity.currentPage())
        assertTrue(activity.getCurrentFragment() is ConversationsBaseFragment)
        val list = activity.findViewById<RecyclerView>(R.id.siq_conversation_list)
        assertEquals(1, list!!.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.siq_tab_conversations_unread, 2), activity.binding.tabLayout.getTabAt(0)!!.text)
    }

    @Test
    fun preChatFormAsksForTheRequiredFields() {
        val activity = Robolectric.buildActivity(PreChatFormActivity::class.java).setup().get()
        idle()
        val form = activity.supportFragmentManager.findFragmentByTag(PrechatFormFragment::class.java.name) as PrechatFormFragment
        form.nameField.input.setText("")
        form.emailField.input.setText("not an email")
        assertFalse(form.validate())
        assertNotNull(form.nameField.layout.error)
        assertNotNull(form.emailField.layout.error)
        assertNotNull(form.messageField.layout.error)

        form.nameField.input.setText("Ann")
        form.emailField.input.setText("ann@example.com")
        form.messageField.input.setText("Hello")
        form.consent.isChecked = true
        assertTrue(form.validate())
    }
}
