/*
 * Works out how far the dragged item's view sits past the padded, decoration-adjusted edges of the
 * list on each axis the layout can scroll. It turns that overshoot into a scroll step through the
 * helper's callback. The helper's dragScrollStartTime is shared between runs: Long.MIN_VALUE means
 * no scroll is under way, and any other value is when the current one began. That value feeds the
 * elapsed time used to speed scrolling up. Nothing happens while no item is selected.
 */
package app.chat.values;

import android.graphics.Rect;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.ui.helpers.MessageItemTouchHelper;

/**
 * Scrolls the list while the selected item is dragged past its edges and posts itself again
 * until no more scrolling is needed.
 */
public final class AutoScrollRunnable implements Runnable {
    public final MessageItemTouchHelper touchHelper;

    public AutoScrollRunnable(MessageItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public final void run() {
        MessageItemTouchHelper helper = touchHelper;
        if (helper.selected != null) {
            long now = System.currentTimeMillis();
            long startTime = helper.dragScrollStartTime;
            long scrollDuration;
            // With no scroll under way the elapsed time is 0, which makes the first step the
            // slowest.
            if (startTime == Long.MIN_VALUE) {
                scrollDuration = 0L;
            } else {
                scrollDuration = now - startTime;
            }
            RecyclerView.LayoutManager layoutManager = helper.recyclerView.getLayoutManager();
            // The rect is created once and reused across frames to hold the selected view's
            // decoration insets.
            if (helper.tmpRect == null) {
                helper.tmpRect = new Rect();
            }
            layoutManager.calculateItemDecorationsForChild(helper.selected.itemView, helper.tmpRect);
            int scrollX;
            if (layoutManager.canScrollHorizontally()) {
                int currentX = (int) (helper.selectedStartX + helper.dX);
                // Left overshoot: selectedStartX 10 and dX -30 give currentX -20. With a left
                // inset of 0 and padding 8, scrollX is -28.
                scrollX = currentX - helper.tmpRect.left - helper.recyclerView.getPaddingLeft();
                float dX = helper.dX;
                // A negative scrollX while dragging left is kept, so the list scrolls left.
                // Otherwise only a rightward drag measures the right edge, and any other case
                // gives 0.
                if (!(dX < 0.0F) || scrollX >= 0) {
                    if (dX > 0.0F) {
                        // Right overshoot: width 100, currentX 270, right inset 0, list width 360
                        // and padding 8 give 100+270+0-352 = 18. A result at or below 0 means the
                        // item still fits.
                        scrollX = helper.selected.itemView.getWidth() + currentX + helper.tmpRect.right - (helper.recyclerView.getWidth() - helper.recyclerView.getPaddingRight());
                        if (scrollX <= 0) {
                            scrollX = 0;
                        }
                    } else {
                        scrollX = 0;
                    }
                }
            } else {
                scrollX = 0;
            }
            int scrollY;
            if (layoutManager.canScrollVertically()) {
                int currentY = (int) (helper.selectedStartY + helper.dY);
                // The vertical axis uses the same rules, with top and bottom insets and padding in
                // place of left and right.
                scrollY = currentY - helper.tmpRect.top - helper.recyclerView.getPaddingTop();
                float dY = helper.dY;
                if (!(dY < 0.0F) || scrollY >= 0) {
                    if (!(dY > 0.0F)) {
                        scrollY = 0;
                    } else {
                        scrollY = helper.selected.itemView.getHeight() + currentY + helper.tmpRect.bottom - (helper.recyclerView.getHeight() - helper.recyclerView.getPaddingBottom());
                        if (scrollY <= 0) {
                            scrollY = 0;
                        }
                    }
                }
            } else {
                scrollY = 0;
            }
            if (scrollX != 0) {
                RecyclerView recyclerView = helper.recyclerView;
                int width = helper.selected.itemView.getWidth();
                helper.recyclerView.getWidth();
                // The raw overshoot is replaced by a step that grows with how far out the item is
                // and with how long scrolling has gone on.
                scrollX = helper.callback.computeScrollAmount(recyclerView, width, scrollX, scrollDuration);
            }
            if (scrollY != 0) {
                RecyclerView recyclerView = helper.recyclerView;
                int height = helper.selected.itemView.getHeight();
                helper.recyclerView.getHeight();
                scrollY = helper.callback.computeScrollAmount(recyclerView, height, scrollY, scrollDuration);
            }
            if (scrollX == 0 && scrollY == 0) {
                // When neither axis needs to move, the timer is reset so the next scroll starts
                // slow again.
                helper.dragScrollStartTime = Long.MIN_VALUE;
            } else {
                if (helper.dragScrollStartTime == Long.MIN_VALUE) {
                    // The start time is only set on the first moving frame, so the elapsed time
                    // keeps growing across reposts.
                    helper.dragScrollStartTime = now;
                }
                helper.recyclerView.scrollBy(scrollX, scrollY);
                RecyclerView.ViewHolder selected = helper.selected;
                if (selected != null) {
                    // The list moved under the item, so its target position is checked again.
                    helper.moveIfNecessary(selected);
                }
                helper.recyclerView.removeCallbacks(helper.scrollRunnable);
                // A queued scrollRunnable is removed first, so it does not run alongside this
                // repost for the next animation frame.
                ViewCompat.postOnAnimation(helper.recyclerView, this);
            }
        }
    }
}
