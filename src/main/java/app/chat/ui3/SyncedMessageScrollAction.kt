package app.chat.ui3

import android.view.View
import android.widget.Toast
import app.util.hide
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

/**
 * The end of a transcript sync started to reach a message not yet loaded: once synced the message
 * is selected and scrolled to; otherwise the loading row is hidden and a toast says so.
 */
class SyncedMessageScrollAction(
    private val fragment: ChatFragment,
    private val message: Message,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            // The message is stored as pending before it is sent.
            fragment.selectedMessage = message
            ChatFragment.scrollToMessage(fragment, message, null, 0)
        } else {
            (fragment.cameraLauncher.value as View?).hide()
            fragment.context?.let { Toast.makeText(it, 2131886735, Toast.LENGTH_SHORT).show() }
        }
    }
}
