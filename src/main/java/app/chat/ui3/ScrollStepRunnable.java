/*
 * Runs one stage of the scroll sequence that ScrollRunnable starts, chosen by mode. Mode 0 jumps
 * by step against the later direction and posts mode 2. Modes 1 and 2 both smooth-scroll by step
 * and attach a MessageReachedScrollListener for index with the given callback.
 */
package app.chat.ui3;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


public final class ScrollStepRunnable implements Runnable {
    public final int mode;
    public final int step;
    public final RecyclerView recyclerView;
    public final boolean reverse;
    public final LinearLayoutManager layoutManager;
    public final int index;
    public final ChatFragmentCallback listener;

    public ScrollStepRunnable(int step, RecyclerView recyclerView, boolean reverse, LinearLayoutManager layoutManager, int index, ChatFragmentCallback listener, int mode) {
        this.mode = mode;
        this.step = step;
        this.recyclerView = recyclerView;
        this.reverse = reverse;
        this.layoutManager = layoutManager;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The sign here is opposite to the smooth stage: with reverse false this jump is
                // -step and mode 2 then scrolls +step.
                int px = reverse ? step : -step;
                recyclerView.scrollBy(0, px);
                ScrollStepRunnable runnable = new ScrollStepRunnable(step, recyclerView, reverse, layoutManager, index, listener, 2);
                // Posting defers the smooth stage to a later pass of the UI message queue instead
                // of running it inside this one.
                recyclerView.post(runnable);
                break;
            }
            case 1: {
                int px = reverse ? -step : step;
                recyclerView.smoothScrollBy(0, px);
                recyclerView.addOnScrollListener(new MessageReachedScrollListener(layoutManager, index, listener));
                break;
            }
            default: {
                int px = reverse ? -step : step;
                recyclerView.smoothScrollBy(0, px);
                recyclerView.addOnScrollListener(new MessageReachedScrollListener(layoutManager, index, listener));
                break;
            }
        }
    }
}
