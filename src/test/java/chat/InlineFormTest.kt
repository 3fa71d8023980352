package chat

import actions.ChatActionType
import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import chatserver.ChatServer
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.salesiqembed.ZohoSalesIQ
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import repository.BrandRepository

/** A channel whose pre-chat questions are asked in the conversation: a new chat opens the chat screen, which asks them. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class InlineFormTest {
    private lateinit var server: ChatServer
    private lateinit var screen: ChatActivity

    @Before
    fun setUp() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.application = application
        val connectivity = application.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) },
        )
        // this portal's channel asks its form in the conversation
        server = ChatServer.start(0, "solredex-inline")
        ZohoSalesIQ.init(application, server.baseUrl(), server.screenName())
        runBlocking { assertTrue(BrandRepository.getInstance().fetch(listOf(ChatActionType.Chat)).isSuccess) }
    }

    @After
    fun tearDown() {
        server.stop()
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
        val list = screen.findViewById<RecyclerView>(R.id.siq_chat_recyclerview) ?: return null
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> views(row).any { it is TextView && it.text.toString() == text } }
    }

    private fun send(text: String) {
        screen.findViewById<EditText>(R.id.siq_message_input)!!.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.siq_send_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newConversationAsksTheFormInTheChatScreen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatNavigator.open(host, null, false, false, false, true, null, null, null)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ChatNavigator.CHAT_ACTIVITY, started.component!!.className)
        screen = Robolectric.buildActivity(ChatActivity::class.java, started).setup().visible().get()
        waitFor("the chat screen") { screen.findViewById<View>(R.id.siq_message_input) != null }

        send("The Tokyo node does not connect")
        waitFor("the first question") { rowWith("What is your name?") != null }
    }
}
