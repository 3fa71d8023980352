package app.chat.ui3

import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.utils.LiveChatUtil

// Scrolls the chat list by dy; the mode only selects the log line.
class ScrollToBottomRunnable(
    private val rv: RecyclerView,
    private val dy: Int,
    private val mode: Int,
) : Runnable {
    /**
     * Both branches scroll by the same dy. Any mode other than 0 takes the second branch, and a dy
     * of zero leaves the list where it is.
     */
    override fun run() {
        when (mode) {
            0 -> {
                rv.scrollBy(0, dy)
                LiveChatUtil.log("ChatRecyclerView: Scrolling to full bottom(Item count 1)")
            }
            else -> {
                rv.scrollBy(0, dy)
                LiveChatUtil.log("ChatRecyclerView: Scrolling to bottom(Item count 1)")
            }
        }
    }
}
