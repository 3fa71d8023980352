package app.chat.ui3

import android.view.ViewTreeObserver
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil

class RecyclerLayoutListener(val fragment: ChatFragment) :
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Runs on every layout pass. When K() is 0 and b0 is set, Z is removed and b0 cleared, so
     * removal happens once. a0 is set on every pass.
     */
    override fun onGlobalLayout() {
        LiveChatUtil.log("OnGlobalLayoutListener of recyclerView")
        if (fragment.getFirstVisiblePosition() != 0) {
            fragment.scrollToBottom()
        } else if (fragment.isListenerRegistered) {
            fragment.chatViewHolder
                    .containerView
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(fragment.chatConsentListener)
            fragment.isListenerRegistered = false
        }
        fragment.isGlobalLayoutPending = true
    }
}
