package app.chat.ui3

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.launch
import app.tasks.HandOffTask
import app.util.hide
import pex.PexSession
import pex.ConnectionState

// Click listener shared by several chat views; the action selects what a click does.
class ChatToolbarClickListener(
    val action: Int,
    private val fragment: ChatFragment,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // When not connected, the click does nothing and the hand-off banner stays visible.
                if (PexSession.connectionState == ConnectionState.CONNECTED) {
                    val cb = HandOffTask(fragment.chat?.visitorid, fragment.chat?.deptid, fragment.chat?.chid, ChatCallbacks(0, fragment))
                    cb.start()
                    fragment.chatViewHolder.handOffBanner.visibility = View.GONE
                }
            }
            1 -> {
                // A null layoutManager makes this false, so the click takes the scroll-back branch.
                val atTop = fragment.layoutManager?.findFirstCompletelyVisibleItemPosition() == 0
                if (atTop) {
                    view.hide()
                } else {
                    fragment.chatViewHolder.chatRecyclerView.stopScroll()
                    // Go back to the last stored position, or to position 0 when none is left.
                    val logEntry = fragment.chatController.value.items
                    // The last entry is removed, so repeated clicks walk back through the stored
                    // positions, newest first, until the list is empty.
                    val next = if (logEntry.isEmpty()) null else logEntry.removeAt(logEntry.size - 1)
                    if (next != null) {
                        ChatFragment.scrollToMessage(fragment, next.message, next.index, 2)
                    } else {
                        fragment.lifecycleScope.launch { with(ScrollToMessageJob(fragment.chatViewHolder.chatRecyclerView, 0, false, null, null)) { invoke() } }
                    }
                }
            }
            2 -> {
                // Without layoutManager the click is ignored.
                if (fragment.layoutManager != null) {
                    fragment.scrollToLatestMessage()
                }
            }
            else -> {
                // Every action other than 0, 1 and 2 ends up here.
                fragment.reopenChat()
            }
        }
    }
}
