package com.zoho.livechat.android.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ

/**
 * Hosts one chat's screen (ChatFragment). Extras: "chid" (the chat; "temp_chid" for one not on
 * the server yet), "acknowledgement_key" (the conversation id it was started under),
 * "department_id", "question" (the first message of a new chat) and "mode" ("SINGLETASK" when
 * opened on its own from outside the home screen). They go on to the fragment as its arguments.
 */
class ChatActivity : AppCompatActivity() {

    /** The screen's views: the toolbar above the chat's container. */
    class Binding(val root: LinearLayout, val toolbar: MaterialToolbar, val container: FrameLayout)

    var binding: Binding? = null
        private set

    val toolbar: MaterialToolbar? get() = binding?.toolbar

    var chid: String? = null
    var acknowledgementKey: String? = null
    var departmentId: String? = null
    var question: String? = null
    var mode: String? = null

    /** The chat shown, once it is stored. */
    var chat: SalesIQChat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ZohoSalesIQ.getStyleForCurrentThemeMode())
        super.onCreate(savedInstanceState)
        // The chat theme brings a window action bar; the screen's own toolbar takes its place.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        val views = createViews()
        binding = views
        setContentView(views.root)
        setSupportActionBar(views.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        readExtras(intent.extras)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragment = supportFragmentManager.findFragmentById(R.id.siq_chat_container) as? BaseFragment
                if (fragment?.onBackPressed() != true) finish()
            }
        })
        // After a restore the fragment manager brings the chat back itself.
        if (savedInstanceState == null) showChat()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val previous = chid
        readExtras(intent.extras)
        // Another chat replaces the one shown; the same chat stays as it is.
        if (chid != previous) showChat()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun createViews(): Binding {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = MaterialToolbar(this).apply { id = R.id.siq_chat_toolbar }
        val container = FrameLayout(this).apply { id = R.id.siq_chat_container }
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return Binding(root, toolbar, container)
    }

    /** Reads the chat to show from [extras]; the stored chat is found by its id or conversation id. */
    private fun readExtras(extras: Bundle?) {
        if (extras != null) {
            chid = extras.getString("chid", TEMP_CHAT_ID)
            acknowledgementKey = extras.getString("acknowledgement_key", null)
            departmentId = extras.getString("department_id", null)?.takeIf { it.isNotEmpty() }
            question = extras.getString("question", null)
            mode = extras.getString("mode", null)
        }
        chat = LiveChatUtil.getChat(chid) ?: acknowledgementKey?.let(LiveChatUtil::getChatFromConvID)
        chat?.chid?.let { chid = it }
        LiveChatUtil.log("ChatActivity shows chat $chid")
    }

    private fun showChat() {
        val arguments = Bundle(intent.extras ?: Bundle())
        arguments.putString("chid", chid)
        acknowledgementKey?.let { arguments.putString("acknowledgement_key", it) }
        chat?.convID?.let { arguments.putString("convID", it) }
        departmentId?.let { arguments.putString("department_id", it) }
        question?.let { arguments.putString("question", it) }
        supportFragmentManager.beginTransaction()
            .replace(R.id.siq_chat_container, ChatFragment().apply { this.arguments = arguments }, ChatFragment::class.java.name)
            .commit()
    }

    companion object {
        const val TEMP_CHAT_ID = "temp_chid"
    }
}
