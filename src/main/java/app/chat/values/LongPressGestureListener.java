/*
 * Lets a long press start dragging a list item. onDown returns true so the detector treats every
 * down as handled. onLongPress finds the pressed child and checks the callback's movement flags
 * and the tracked pointer. It then resets the helper's touch origin and offsets before selecting
 * the holder.
 */
package app.chat.values;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.ui.helpers.MessageItemTouchHelper;

public final class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final MessageItemTouchHelper touchHelper;

    public LongPressGestureListener(MessageItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // A listener that fires before the helper is attached to a list does nothing.
        if (this.touchHelper.recyclerView != null) {
            View findChildView = touchHelper.findChildView(motionEvent);
            if (findChildView != null) {
                RecyclerView.ViewHolder childViewHolder = touchHelper.recyclerView.getChildViewHolder(findChildView);
                // Only start a drag when the item allows drag movement.
                if (childViewHolder != null && (touchHelper.callback.getAbsoluteMovementFlags(touchHelper.recyclerView) & 16711680) != 0) {
                    int pointerId = motionEvent.getPointerId(0);
                    // Only the pointer the helper is tracking may start a drag. A long press from
                    // another finger is ignored.
                    if (pointerId == touchHelper.activePointerId) {
                        int findPointerIndex = motionEvent.findPointerIndex(touchHelper.activePointerId);
                        float x = motionEvent.getX(findPointerIndex);
                        float y = motionEvent.getY(findPointerIndex);
                        // The drag origin is the long-press point and the offsets start at zero,
                        // so the item does not jump when selected.
                        touchHelper.initialTouchX = x;
                        touchHelper.initialTouchY = y;
                        touchHelper.dY = 0.0f;
                        touchHelper.dX = 0.0f;
                        touchHelper.select(childViewHolder, 2);
                    }
                }
            }
        }
    }
}
