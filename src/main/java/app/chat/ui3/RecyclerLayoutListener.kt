package app.chat.ui3

import android.view.ViewTreeObserver
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil

class RecyclerLayoutListener(val fragment: ChatFragment) :
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Runs on every layout pass. When the first visible position is 0 and isListenerRegistered is
     * set, chatConsentListener is removed and the flag cleared, so removal happens once.
     * isGlobalLayoutPending is set on every pass.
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
