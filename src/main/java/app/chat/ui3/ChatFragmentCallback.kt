/*
 * Binds which and a fragment, so a later invoke() passes both to ChatFragment.highlightMessage.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class ChatFragmentCallback(
    private val which: Int,
    private val fragment: ChatFragment
) {
    operator fun invoke() {
        ChatFragment.highlightMessage(which, fragment)
    }
}
