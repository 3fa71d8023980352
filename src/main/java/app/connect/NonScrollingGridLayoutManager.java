/*
 * GridLayoutManager that reports it cannot scroll vertically, so a RecyclerView using it never
 * scrolls its items vertically itself.
 */
package app.connect;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public final class NonScrollingGridLayoutManager extends GridLayoutManager {

    public NonScrollingGridLayoutManager(Context context, int i) {
        super(context, i);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
