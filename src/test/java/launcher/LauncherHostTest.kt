package launcher

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import chat.ChatTestHost
import chat.ChatTestHost.idle
import chat.ChatTestHost.waitFor
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.views
import com.solredex.pk.ui.MainHost
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.ui.adapters.ConversationAdapter
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pex.PexSession

@RunWith(RobolectricTestRunner::class)
/** The app's start brings the chat SDK up, whose launcher shows on the app's screens. */
@Config(sdk = [35])
class LauncherHostTest {

    /** A screen of the host app. */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_App_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(View(this))
        }
    }

    @Test
    fun launcherShowsOnTheAppsFirstScreenAndOpensTheHome() {
        val host = MainHost()
        try {
            val activity = host.start()
            idle()
            val launcher = LauncherHost.current
            assertNotNull("the app's start shows the chat launcher", launcher)
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            assertTrue(launcher!!.binding.root.parent === content)
            assertEquals(View.VISIBLE, launcher.binding.root.visibility)

            // the button says what it does
            AppSetup.tapText(launcher.binding.root, activity.getString(R.string.placeholder_chat))
            idle()
            val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
            assertTrue(started.toString(), SalesIQActivity::class.java.name in started)
        } finally {
            host.stop()
        }
    }

    @Test
    fun operatorMessagesCountOnTheBadgeUntilTheChatIsOpened() {
        val host = MainHost()
        try {
            host.start()
            ChatTestHost.start()
            try {
                val chat = ChatTestHost.startChat("Is the Osaka node up?")
                // the visitor reads the chat, whose screen opens the chat socket, and comes back to the app's screen
                val screen = ChatTestHost.openChat(chat.chid)
                waitFor("the chat socket's handshake") { PexSession.sid != null }
                screen.pause().stop().destroy()
                idle()
                val launcher = LauncherHost.current!!
                ChatTestHost.operator("chats/${chat.chid}/messages", """{"content":"Osaka is up again."}""")
                ChatTestHost.operator("chats/${chat.chid}/messages", """{"content":"Please try once more."}""")
                var badge: View? = null
                waitFor("the badge to count two") {
                    badge = views(launcher.binding.toggleFab).firstOrNull { it is TextView && it.isShown && it.text.toString() == "2" }
                    badge != null
                }
                assertTrue("the badge stands over the button", badge!!.z > launcher.binding.toggleFab.baseFab.z)

                // the visitor opens the chat by its row on the chat home: the store, the badge and the chat
                // server count nothing unread, also past the chat's next fetch and join, which a message the
                // operator writes while the chat is on screen brings; the chat home, back in front and opened again,
                // agrees in its title, its tab and the chat's row
                val homeScreen = ChatTestHost.openHome()
                val home = homeScreen.get()
                val screen2 = ChatTestHost.openChatFromHome(home, chat.chid)
                homeScreen.pause().stop()
                val unread = {
                    listOf(
                        LiveChatUtil.getChat(chat.chid)!!.unreadCount,
                        launcher.binding.toggleFab.getBadgeCount(),
                        ChatTestHost.get("chats").asJsonArray.map { it.asJsonObject }.single { it.get("chat_id").asString == chat.chid }.get("unread_count").asInt,
                    )
                }
                waitFor("nothing unread") { unread() == listOf(0, 0, 0) }
                ChatTestHost.operator("chats/${chat.chid}/messages", """{"content":"Is it better now?"}""")
                waitFor("the new message read too") { unread() == listOf(0, 0, 0) }
                val until = System.currentTimeMillis() + 5_000
                while (System.currentTimeMillis() < until) {
                    assertEquals("unread in the store, on the badge, on the server", listOf(0, 0, 0), unread())
                    Thread.sleep(100)
                    idle()
                }
                screen2.get().onBackPressedDispatcher.onBackPressed()
                homeScreen.restart().resume()
                val conversations = home.getString(R.string.siq_tab_conversations)
                waitFor("the home's title and tab with no count") {
                    home.binding.toolbar.title?.toString() == conversations && home.binding.tabLayout.getTabAt(0)?.text?.toString() == conversations
                }
                val list = ChatTestHost.openHome().get().findViewById<RecyclerView>(R.id.siq_conversation_list)!!
                waitFor("the chat's row with no unread count") {
                    ChatTestHost.rows(list).map { list.getChildViewHolder(it) as ConversationAdapter.ConversationViewHolder }
                        .any { it.chat?.chid == chat.chid && !it.unread.isShown }
                }
            } finally {
                ChatTestHost.stop()
                ChatTestHost.forgetChats()
            }
        } finally {
            host.stop()
        }
    }

    @Test
    fun launcherHidesWhenTheHostHidesIt() {
        ZohoSalesIQ.showLauncher(true)
        Robolectric.buildActivity(HostActivity::class.java).setup()
        idle()
        ZohoSalesIQ.showLauncher(false)
        idle()
        assertEquals(View.GONE, LauncherHost.current!!.binding.root.visibility)
    }
}
