/*
 * Clears the message input's focus, then scrolls the chat to the bottom.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class ClearFocusCoroutine(
    private val f: ChatFragment,
) {
    suspend fun clearFocus() {
        f.chatViewHolder.messageEditText.clearFocus()
        f.scrollToBottom()
    }
}
