/*
 * Serves the chat fragment in two roles. On an insets pass with the keyboard visible, it scrolls
 * to the bottom, adds the consent layout listener to the recycler once and clears the decor root's
 * insets listener. On a fragment result with "join_proactive_chat" true, it reloads the chat and
 * sends it with the consent config. Otherwise it adopts the bundle's chid and acknowledgement key
 * and reloads through ChatLoadCoroutine.
 */
package app.chat.ui3

import android.os.Bundle
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.launch

class ChatWindowInsetsListener(
    private val chatFragment: ChatFragment,
) : OnApplyWindowInsetsListener, FragmentResultListener {
    override fun onApplyWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        if (chatFragment.isKeyboardVisible()) {
            chatFragment.scrollToBottom()
            // The flag stops the same global layout listener from being added on each insets pass.
            if (!chatFragment.isListenerRegistered) {
                chatFragment.chatViewHolder.chatRecyclerView
                    .viewTreeObserver.addOnGlobalLayoutListener(chatFragment.chatConsentListener)
                chatFragment.isListenerRegistered = true
            }
            // decorRootView must be non-null here, or this throws.
            ViewCompat.setOnApplyWindowInsetsListener(chatFragment.decorRootView!!, null)
        }
        // Insets go on to the default handling in every case.
        return ViewCompat.onApplyWindowInsets(view, windowInsetsCompat)
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        if (bundle.getBoolean("join_proactive_chat")) {
            chatFragment.chat = LiveChatUtil.getChat(chatFragment.chatId)
            chatFragment.sendWithGdprConsent(chatFragment.chat, LiveChatUtil.getChatConsentConfig())
            return
        }
        val chid = bundle.getString("chid")
        // A bundle with neither the flag nor a chid is ignored.
        if (chid != null) {
            chatFragment.chatId = chid
            // A missing key leaves conversationId null, which makes ChatLoadCoroutine fetch the
            // chat.
            chatFragment.conversationId = bundle.getString("acknowledgement_key")
            // lifecycleScope cancels the load when the fragment's lifecycle is destroyed.
            chatFragment.lifecycleScope.launch { ChatLoadCoroutine(chatFragment) }
        }
    }
}
