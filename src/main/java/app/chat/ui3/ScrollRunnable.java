/*
 * Starts a two-stage scroll of a RecyclerView: an instant scrollBy now, then a posted
 * ScrollStepRunnable that makes the remaining moves. The last stage is a smooth scroll plus a
 * MessageReachedScrollListener for index. Whether offset is null picks which sequence runs.
 */
package app.chat.ui3;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollRunnable implements Runnable {
    public final Integer offset;
    public final RecyclerView recyclerView;
    public final boolean reverse;
    public final int distance;
    public final LinearLayoutManager layoutManager;
    public final int index;
    public final ChatFragmentCallback listener;

    public ScrollRunnable(Integer offset, RecyclerView recyclerView, boolean reverse, int distance, LinearLayoutManager layoutManager, int index, ChatFragmentCallback listener) {
        this.offset = offset;
        this.recyclerView = recyclerView;
        this.reverse = reverse;
        this.distance = distance;
        this.layoutManager = layoutManager;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Integer offset = this.offset;
        RecyclerView recyclerView = this.recyclerView;
        boolean reverse = this.reverse;
        int distance = this.distance;

        // Example with offset 300, distance 100 and reverse false: +300 now, then -100, then a
        // smooth +100. The net move is 300, with its last 100 pixels animated; reverse flips every
        // sign.
        if (offset != null) {
            int amount = offset;
            int dy = reverse ? -amount : amount;
            recyclerView.scrollBy(0, dy);
            ScrollStepRunnable step = new ScrollStepRunnable(distance, recyclerView, reverse, layoutManager, index, listener, 0);
            recyclerView.post(step);
        } else {
            int remainingStep = distance;
            int dy = reverse ? remainingStep : -remainingStep;
            recyclerView.scrollBy(0, dy);
            ScrollStepRunnable step = new ScrollStepRunnable(remainingStep, recyclerView, reverse, layoutManager, index, listener, 1);
            recyclerView.post(step);
        }
    }
}
