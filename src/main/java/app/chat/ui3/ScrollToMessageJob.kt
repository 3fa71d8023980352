/*
 * Scrolls a RecyclerView to a position and lets the callback fire once it is reached. It needs a
 * LinearLayoutManager. A visible target gets a smooth scroll plus MessageReachedScrollListener.
 * Otherwise the list is nudged by a quarter screen, and ScrollToPositionRunnable is posted with
 * the visible bounds, the direction, delta, callback and extra.
 */
package app.chat.ui3

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.AppContext
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

class ScrollToMessageJob(
    private val recyclerView: RecyclerView,
    private val position: Int,
    private val scrollUp: Boolean,
    private val callback: ChatFragmentCallback?,
    private val extra: Int?
) {

    suspend operator fun CoroutineScope.invoke() {
        // Any other layout manager throws here, before anything scrolls.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            ?: throw IllegalStateException("Need to be used with a LinearLayoutManager or subclass of it")

            // Half of the screen height
            val delta = (AppContext.screenSize().y * 0.5).roundToInt()

            val firstVisibleMessagePos = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleMessagePos = layoutManager.findLastVisibleItemPosition()

            // For example, with rows 10..20 visible, position 15 takes the smooth-scroll branch
            // and position 40 takes the nudge branch.
            if (position in firstVisibleMessagePos..lastVisibleMessagePos) {
                val listener = MessageReachedScrollListener(layoutManager, position, callback)
                recyclerView.smoothScrollToPosition(position)
                // The listener is added right after the smooth scroll starts, so it watches that
                // scroll.
                recyclerView.addOnScrollListener(listener)
            } else {
                // For example, a screen height of 2000 gives delta 1000, so this scrolls by -500
                // when scrollUp is set and by 500 otherwise.
                recyclerView.scrollBy(0, (if (scrollUp) -delta else delta) / 2)
                // The runnable is posted to run after the nudge is queued. Its first and last
                // visible positions are held in mutable IntRef boxes.
                recyclerView.post(
                    ScrollToPositionRunnable(
                        Ref.IntRef().apply { element = firstVisibleMessagePos },
                        layoutManager,
                        Ref.IntRef().apply { element = lastVisibleMessagePos },
                        position,
                        recyclerView,
                        scrollUp,
                        delta,
                        callback,
                        extra
                    )
                )
            }
    }
}
