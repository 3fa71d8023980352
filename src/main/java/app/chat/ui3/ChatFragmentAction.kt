/*
 * A no-argument callback that refreshes its fragment's chat screen when invoked.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class ChatFragmentAction(val fragment: ChatFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.refreshChatScreen()
    }

}
