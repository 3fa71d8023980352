package com.zoho.livechat.android.modules.triggers

import actions.ActionType
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.conversation.ConversationLoader
import app.livechat.triggers.TriggerManager
import chat.ChatTestHost
import chat.ChatTestHost.get
import chat.ChatTestHost.idle
import chat.ChatTestHost.openChat
import chat.ChatTestHost.operator
import chat.ChatTestHost.rowWith
import chat.ChatTestHost.waitFor
import com.solredex.pk.ui.AppSetup
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import kotlinx.coroutines.runBlocking
import messagesdata.MessagesRepository
import org.junit.After
import org.junit.Assert.assertEquals
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import sync.ChatSyncManager

/**
 * The host reports the page it shows; the portal's trigger for it opens a proactive chat,
 * greeted by the bot, on the chat home; the visitor opens it and answers, which starts it on the
 * chat server as a triggered chat. The app's landing on the visitor's return to a new
 * conversation's chat screen sets off a trigger whose bot comes after a delay; the chat screen waits
 * on the bot and uploads its debug info when the wait runs out; an ended chat's screen keeps its chat when the bot comes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TriggerFlowTest {
    private val greeting = "Having trouble choosing a plan? I can help you pick one."

    @Before
    fun setUp() {
        // the portal's settings, tracking among them, come with the SDK's start
        ChatTestHost.start()
    }

    @After
    fun tearDown() {
        // the screens opened through the host are closed by it
        ChatTestHost.stop()
        // the form context, the portal's channel and forms and the conversations this test made are not left to the next tests
        LiveChatUtil.setFormContextCompleted()
        ChatTestHost.forgetChats()
        // the page reported here is not left for the next tests' landing reports
        TriggerManager.getSettings().setActionData(ActionType.AccessedAnyPageOnApp, null)
    }

    @Test
    fun pageVisitOpensAProactiveChatThatTheVisitorAnswers() {
        ZohoSalesIQ.Tracking.setPageTitle("pay")
        var proactive: SalesIQChat? = null
        waitFor("the proactive chat") {
            proactive = ChatSyncManager.getChatsWithStatus(SalesIQChat.STATUS_TRIGGERED).firstOrNull()
            proactive != null
        }
        assertTrue(proactive!!.isTriggeredChat)

        // the chat home lists it under the bot that greets; a tap on its row opens it
        val home = ChatTestHost.openHome().get()
        val conversations = home.findViewById<RecyclerView>(R.id.siq_conversation_list)!!
        waitFor("the proactive chat on the chat home") { rowWith(conversations, "Solredex Assistant") != null }
        val screen = ChatTestHost.openChatFromHome(home, proactive!!.chid).get()
        val messages = { screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview) }
        waitFor("the greeting on the chat screen") { messages() != null && rowWith(messages()!!, greeting) != null }

        // the visitor answers: the chat starts on the server as triggered, greeting first, and the greeting answered is read
        assertTrue("the input takes text", screen.findViewById<EditText>(R.id.siq_message_input)!!.isEnabled)
        ChatTestHost.send(screen, "Which plan covers three devices?")
        answeredOnTheServerWithNothingUnread(proactive!!.convID, greeting, "Which plan covers three devices?")
        // the operator answers at once; read on the open screen, the answer leaves nothing unread
        val serverChatId = serverChat(proactive!!.convID)!!.get("chat_id").asString
        operator("chats/$serverChatId/join", """{"operator_id":"op_anna"}""")
        operator("chats/$serverChatId/messages", """{"content":"The yearly plan does."}""")
        waitFor("the answer on the chat screen") { rowWith(messages()!!, "The yearly plan does.") != null }
        repeat(20) { Thread.sleep(50); idle() }
        assertEquals(0, ChatSyncManager.getChatFromConvID(proactive!!.convID)!!.unreadCount)
        assertEquals(0, serverChat(proactive!!.convID)!!.get("unread_count").asInt)
        waitFor("the chat to leave the triggered state") { ChatSyncManager.getChatFromConvID(proactive!!.convID)?.status != SalesIQChat.STATUS_TRIGGERED }
        // the greeting shown before the start is the server's, kept once
        val chatId = ChatSyncManager.getChatFromConvID(proactive!!.convID)!!.chid
        val stored = { runBlocking { MessagesRepository.getInstance().getMessages(null, chatId).data!! } }
        waitFor("the server's messages on the device and the answer on screen") {
            stored().any { it.content == "Which plan covers three devices?" } && rowWith(messages()!!, "Which plan covers three devices?") != null
        }
        assertEquals(1, stored().count { it.content == greeting })
    }

    /**
     * On [portal], whose form is asked in the chat, New conversation opens a chat screen with no chat yet; the user leaves
     * the app there and comes back, and the app's landing sets off the trigger whose bot greets after a delay. Returns the
     * chat screen once it waits on the bot.
     */
    private fun newConversationWaitingOnTheBot(portal: String): Pair<ActivityController<ChatActivity>, ChatFragment> {
        ChatTestHost.stop()
        ChatTestHost.start(portal)
        // a visitor with no open chat (the earlier tests' chats stay in the store)
        LiveChatUtil.getAllOpenChatIds().forEach { ChatSyncManager.deleteConversation(ChatTestHost.application.contentResolver, null, it, true, false) }
        // the app starts (its landing meets the portal's welcome), the launcher opens the chat home, New conversation the chat screen
        val screen = openChat(null)
        return screen to waitingOnTheBotOnReturn(screen)
    }

    /**
     * The user leaves the app on [screen] and comes back: the system has stopped every screen (those under the chat screen as it
     * covered them, the splash as it finished); the app lands again and the next landing trigger's bot greets after a delay.
     * Returns the screen's chat fragment once it waits on the bot.
     */
    private fun waitingOnTheBotOnReturn(screen: ActivityController<ChatActivity>): ChatFragment {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        screen.pause().stop()
        ActivityLifecycleMonitorRegistry.getInstance().run { getActivitiesInStage(Stage.RESUMED) + getActivitiesInStage(Stage.STARTED) }
            .forEach { instrumentation.callActivityOnPause(it); instrumentation.callActivityOnStop(it) }
        screen.restart().resume()
        val fragment = screen.get().supportFragmentManager.fragments.filterIsInstance<ChatFragment>().first()
        waitFor("the chat screen's wait on the bot") { fragment.coroutineJob?.isActive == true }
        return fragment
    }

    @Test
    fun botTriggerWaitEndsWhenTheBotComesWithItsGreeting() {
        val (screen, fragment) = newConversationWaitingOnTheBot("solredex-inline")
        val greeting = "Welcome back! I can help you finish setting up."
        // the bot comes after the trigger's 5 s: the waiting screen shows its chat, greeting first, and takes text again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor("the bot's greeting on the waiting screen") { rowWith(ChatTestHost.messageList(screen.get()), greeting) != null }
        assertTrue(fragment.coroutineJob!!.isCancelled)
        assertTrue(screen.get().findViewById<EditText>(R.id.siq_message_input)!!.isEnabled)
        // the visitor answers there: the bot's chat starts on the chat server, and the greeting answered on screen is read
        ChatTestHost.send(screen.get(), "How do I import a profile?")
        answeredOnTheServerWithNothingUnread(fragment.conversationId!!, greeting, "How do I import a profile?")
    }

    @Test
    fun botTriggerOnAnEndedChatsScreenLeavesItItsChatToReopenByWriting() {
        // a visitor with no open chat starts the app, then writes; the operator joins, answers and ends the chat, on screen
        LiveChatUtil.getAllOpenChatIds().forEach { ChatSyncManager.deleteConversation(ChatTestHost.application.contentResolver, null, it, true, false) }
        ChatTestHost.startApp()
        val chat = ChatTestHost.startChat("Which node is closest to Geneva?")
        operator("chats/${chat.chid}/messages", """{"content":"Zurich is."}""")
        val screen = openChat(chat.chid)
        operator("chats/${chat.chid}/end", "{}")
        waitFor("the chat to end") { ChatSyncManager.getChat(chat.chid)?.status == SalesIQChat.STATUS_CLOSED }
        // left on that screen, the app lands again on the user's return; the landing trigger's bot comes after 5 s
        val fragment = waitingOnTheBotOnReturn(screen)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor("the end of the wait on the bot") { fragment.coroutineJob!!.isCancelled }
        assertEquals(chat.chid, fragment.chat?.chid)

        // a message typed on the ended chat's screen reopens the chat and reaches the server once
        ChatTestHost.send(screen.get(), "Is the Zurich node unlimited?")
        waitFor("the message on the server") { ChatTestHost.serverMessages(chat).any { it.content == "Is the Zurich node unlimited?" } }
        assertTrue(serverChat(chat.convID!!)!!.get("status").asInt != SalesIQChat.STATUS_CLOSED)
        val messages = ChatTestHost.messageList(screen.get())
        waitFor("each message in one row, none waiting") {
            ChatTestHost.rows(messages).none { it.findViewById<View>(R.id.siq_msg_status_image)?.isShown == true }
                && listOf("Which node is closest to Geneva?", "Is the Zurich node unlimited?").all { text ->
                    ChatTestHost.rows(messages).count { row -> AppSetup.views(row).any { it is TextView && it.text.toString() == text } } == 1
                }
        }
        assertEquals(1, ChatTestHost.serverMessages(chat).count { it.content == "Is the Zurich node unlimited?" })

        // the bot's greeting stays in its own chat, listed on the chat home
        val greeting = "Welcome back! I can help you finish setting up."
        assertTrue(rowWith(messages, greeting) == null)
        assertTrue(runBlocking { MessagesRepository.getInstance().getMessages(null, "trigger_temp_chid").data!! }.any { it.content == greeting })
        val conversations = ChatTestHost.openHome().get().findViewById<RecyclerView>(R.id.siq_conversation_list)!!
        waitFor("the bot's chat on the chat home") { rowWith(conversations, "Solredex Assistant") != null }
    }

    /** The chat server's chat for the conversation [convId], once it has started there. */
    private fun serverChat(convId: String) = get("chats").asJsonArray.map { it.asJsonObject }.firstOrNull { it.get("id").asString == convId }

    /** The proactive chat [convId] started on the server with [greeting] and the visitor's [answer]; read there and on the device. */
    private fun answeredOnTheServerWithNothingUnread(convId: String, greeting: String, answer: String) {
        waitFor("the triggered chat, greeting first, on the chat server") {
            serverChat(convId)?.let { c -> get("chats/" + c.get("chat_id").asString).asJsonObject.getAsJsonArray("messages").map { it.asJsonObject.get("content").asString } }
                ?.take(2) == listOf(greeting, answer)
        }
        waitFor("the greeting read on the server and the device") {
            serverChat(convId)!!.get("unread_count").asInt == 0 && ChatSyncManager.getChatFromConvID(convId)!!.unreadCount == 0
        }
    }

    @Test
    fun botTriggerWaitRunsOutAndUploadsTheDebugInfo() {
        // the portal's bot greets 30 s after the landing: the screen's wait of 10 s runs out first
        val (screen, _) = newConversationWaitingOnTheBot("solredex-inline-late")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        var log = ""
        waitFor("the debug info on the chat server") {
            val logs = get("logs").asJsonArray
            logs.size() > 0 && URL(ChatTestHost.server.baseUrl() + "operator/logs/" + logs[0].asJsonObject.get("id").asString).readText().also { log = it }.isNotEmpty()
        }
        assertTrue(log, "type: bot_trigger_waiting_timed_out" in log && "bot_id: op_bot" in log)
        assertTrue(screen.get().findViewById<EditText>(R.id.siq_message_input)!!.isEnabled)
    }

    @Test
    fun appLandingOpensTheLandingTriggersProactiveChat() {
        // a portal whose landing trigger opens a chat; the app status names its triggers
        ChatTestHost.stop()
        ChatTestHost.start("solredex-landing")

        // a visitor with no open chat (the earlier tests' chats stay in the store)
        LiveChatUtil.getAllOpenChatIds().forEach { ChatSyncManager.deleteConversation(ChatTestHost.application.contentResolver, null, it, true, false) }
        // the app starts: no Tracking call, the landing is reported by itself
        ChatTestHost.startApp()
        var proactive: SalesIQChat? = null
        waitFor("the landing's proactive chat") {
            proactive = ChatSyncManager.getChatsWithStatus(SalesIQChat.STATUS_TRIGGERED).firstOrNull()
            proactive != null
        }
        assertEquals("Solredex Assistant", proactive!!.attenderName)
    }
}
