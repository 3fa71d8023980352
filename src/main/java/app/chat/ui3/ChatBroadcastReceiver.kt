package app.chat.ui3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.launch

/**
 * The chat screen's "receivelivechat" receiver: each broadcast is handled by ChatIntentHandler in
 * the fragment's lifecycle scope, so handling stops with the fragment.
 */
class ChatBroadcastReceiver(val target: ChatFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        target.lifecycleScope.launch { ChatIntentHandler.handleChatIntent(intent, target) }
    }
}
