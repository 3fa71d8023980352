/*
 * Runnable that smoothly scrolls the list to position and attaches a MessageReachedScrollListener
 * built from the same position, layout manager and callback.
 */
package app.chat.ui3;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


public final class SmoothScrollRunnable implements Runnable {
    public final RecyclerView recyclerView;
    public final int position;
    public final ChatFragmentCallback listener;
    public final LinearLayoutManager layoutManager;
    @Override
    public final void run() {
        RecyclerView recyclerView = this.recyclerView;
        int position = this.position;
        recyclerView.smoothScrollToPosition(position);
        // The listener is added after the scroll starts, and a new one is added on every run.
        // Nothing here removes it.
        recyclerView.addOnScrollListener(new MessageReachedScrollListener(this.layoutManager, position, this.listener));
    }

    public SmoothScrollRunnable(RecyclerView recyclerView, int position, LinearLayoutManager linearLayoutManager, ChatFragmentCallback chatFragmentCallback) {
        this.recyclerView = recyclerView;
        this.position = position;
        this.layoutManager = linearLayoutManager;
        this.listener = chatFragmentCallback;
    }
}
