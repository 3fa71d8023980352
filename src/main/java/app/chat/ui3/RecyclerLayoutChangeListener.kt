/*
 * On each layout change, it compares the recycler's measured height with the height saved in the
 * shared IntRef. It scrolls to the bottom when the list shrank while isFirstMessage or isAtBottom3
 * is true, updates the new-chat flag, then saves the new height. The bounds passed to the callback
 * are not used.
 */
package app.chat.ui3

import android.view.View
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlin.jvm.internal.Ref

class RecyclerLayoutChangeListener(
    private val chatFragment: ChatFragment,
    private val recyclerViewCurrentHeight: Ref.IntRef,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        val measuredHeight = chatFragment.chatViewHolder.chatRecyclerView.measuredHeight
        LiveChatUtil.log(
            "ChatRecyclerView: previous height: " + recyclerViewCurrentHeight.element +
                    ", current height: " + measuredHeight +
                    ", shouldScrollToBottom: " + chatFragment.isFirstMessage +
                    ", isLastItemCompletelyVisible: " + chatFragment.isAtBottom3,
        )
        if (chatFragment.isFirstMessage || chatFragment.isAtBottom3) {
            // Only shrinking scrolls: with a saved height of 1200 and 700 now, it scrolls; from
            // 700 to 1200, it does not.
            if (measuredHeight < recyclerViewCurrentHeight.element) {
                LiveChatUtil.log("ChatRecyclerView: scrolling to bottom")
                chatFragment.scrollToBottom()
            }
        }
        chatFragment.updateNewChatFlag()
        // Saved last, so the next call compares against this pass; the first call compares against
        // the IntRef's initial value.
        recyclerViewCurrentHeight.element = measuredHeight
    }
}
