package app.chat.ui3

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Waits for a landing scroll to settle with the row at [position] on screen, then runs
 * [callback] once. A user drag ends the wait without the callback.
 */
class MessageReachedScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val position: Int,
    private val callback: ChatFragmentCallback?,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val isMessageVisibleOnScreen = position in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()
        val isScrollCompletelyIdle = newState == RecyclerView.SCROLL_STATE_IDLE
        if (isMessageVisibleOnScreen && isScrollCompletelyIdle) {
            // Removed before the callback so it fires at most once.
            recyclerView.removeOnScrollListener(this)
            callback?.invoke()
            return
        }
        // A user drag ends the wait; the callback is then never called for this
        // job.
        if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            recyclerView.removeOnScrollListener(this)
        }
    }
}
