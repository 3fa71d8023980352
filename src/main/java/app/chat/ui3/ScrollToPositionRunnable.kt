/*
 * Scrolls a RecyclerView to a position, choosing the follow-up step by whether that item is
 * already on screen. The visible range is written into the shared IntRefs, so the caller can read
 * it afterwards.
 */
package app.chat.ui3

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class ScrollToPositionRunnable(
    private val firstVisible: Ref.IntRef,
    private val layoutManager: LinearLayoutManager,
    private val lastVisible: Ref.IntRef,
    private val position: Int,
    private val recyclerView: RecyclerView,
    private val smoothScroll: Boolean,
    private val offset: Int,
    private val callback: ChatFragmentCallback?,
    private val delayMillis: Int?
): Runnable {
    override fun run() {
        firstVisible.element = layoutManager.findFirstVisibleItemPosition()
        lastVisible.element = layoutManager.findLastVisibleItemPosition()
        // Both bounds are inclusive. With first 3 and last 8, position 5 takes this branch.
        if (firstVisible.element <= position && position <= lastVisible.element) {
            // With offset 100, this moves 50 down, or 50 up when smoothScroll is false. Integer
            // division turns 101 into 50.
            recyclerView.scrollBy(0, if (smoothScroll) offset / 2 else -offset / 2)
            recyclerView.post(SmoothScrollRunnable(recyclerView, position, layoutManager, callback))
        } else {
            // The list jumps straight to the item first, and the posted ScrollRunnable runs after
            // that layout pass.
            layoutManager.scrollToPosition(position)
            recyclerView.post(ScrollRunnable(delayMillis, recyclerView, smoothScroll, offset, layoutManager, position, callback))
        }
    }
}
