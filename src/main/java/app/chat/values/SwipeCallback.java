/*
 * Base for the swipe callback. The shared quintic interpolators and the per-instance cached scroll
 * limit drive computeScrollAmount. getAbsoluteMovementFlags reads the swipe flags of the
 * SwipeFlagsCallback subclass, so an instance of any other subclass fails with a
 * ClassCastException.
 */
package app.chat.values;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.ui.helpers.ItemTouchUIUtilImpl$Api21Impl;

public abstract class SwipeCallback {
    public static final QuinticInterpolator easeInInterpolator = new QuinticInterpolator(0);
    public static final QuinticInterpolator easeOutInterpolator = new QuinticInterpolator(1);
    public static final ItemTouchUIUtilImpl$Api21Impl defaultUIUtil = new ItemTouchUIUtilImpl$Api21Impl();
    /**
     * -1 means the per-frame maximum has not yet been read from resources.
     */
    public int cachedMaxDragScroll = -1;

    /** Returns the movement flags with relative directions resolved for the list's layout direction. */
    public final int getAbsoluteMovementFlags(RecyclerView recyclerView) {
        int flags = ((SwipeFlagsCallback) this).swipeFlags;
        // The same flags are copied into a second bit range, eight bits up, before direction
        // resolution.
        int i = flags | (flags << 8);
        int layoutDirection = ViewCompat.getLayoutDirection(recyclerView);
        int relativeFlags = i & 3158064;
        if (relativeFlags == 0) {
            // With no relative bits set, nothing depends on layout direction and the flags are
            // returned as they are.
            return i;
        }
        int absoluteFlags = i & (~relativeFlags);
        if (layoutDirection == 0) {
            return absoluteFlags | (relativeFlags >> 2);
        }
        return absoluteFlags | ((relativeFlags >> 1) & (-3158065)) | (((relativeFlags >> 1) & 3158064) >> 2);
    }

    /** Scroll step that grows with how far the item is out of bounds and how long the drag has lasted. */
    public final int computeScrollAmount(RecyclerView recyclerView, int viewSize, int outOfBounds, long elapsed) {
        if (this.cachedMaxDragScroll == -1) {
            // Loaded lazily because resources are only reachable through a list.
            this.cachedMaxDragScroll = recyclerView.getResources().getDimensionPixelSize(R.dimen.item_touch_helper_max_drag_scroll_per_frame);
        }
        int maxScroll = this.cachedMaxDragScroll;
        QuinticInterpolator quinticInterpolator = easeOutInterpolator;
        float timeRatio = 1.0f;
        float maxTime = 2000.0f;
        float outOfBoundsRatio = Math.min(1.0f, (((float) Math.abs(outOfBounds)) * 1.0f) / ((float) viewSize));
        int direction = (int) Math.signum((float) outOfBounds);
        float interpolation = quinticInterpolator.getInterpolation(outOfBoundsRatio);
        // Example: maxScroll 20, viewSize 100, outOfBounds 50 give ratio 0.5, ease-out 0.96875 and
        // a capped step of 19.
        int cappedScroll = (int) (interpolation * ((float) (direction * maxScroll)));
        if (elapsed <= 2000) {
            // Past 2000 ms the ratio stays 1, so the full capped step applies. At 1000 ms the
            // ratio is 0.5, and 0.03125 times 19 truncates to 0.
            timeRatio = ((float) elapsed) / maxTime;
        }
        int scroll = (int) (easeInInterpolator.getInterpolation(timeRatio) * ((float) cappedScroll));
        // A step that truncates to 0 becomes 1 or -1, so a nonzero overshoot always moves the
        // list.
        return scroll == 0 ? outOfBounds > 0 ? 1 : -1 : scroll;
    }
}
