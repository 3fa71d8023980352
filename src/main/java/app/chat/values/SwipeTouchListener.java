/*
 * Feeds the item touch helper's gesture detector, velocity tracker and selection. On down it
 * records the pointer and, if no item is selected, takes over an item that is still animating
 * back. Up or cancel clears the selection. Other actions check whether a swipe should begin.
 * Interception is claimed only while an item is selected, after which onTouchEvent handles moves,
 * pointer changes and release. A parent's request to stop intercepting drops the selection.
 */
package app.chat.values;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.ui.helpers.MessageItemTouchHelper;

public final class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
    public final MessageItemTouchHelper touchHelper;

    public SwipeTouchListener(MessageItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        SwipeAnimation swipeAnimation;
        // The detector sees every event before any other handling, so long presses are noticed
        // even when nothing is intercepted.
        touchHelper.gestureDetector.onTouchEvent(motionEvent);
        int actionMasked = motionEvent.getActionMasked();
        // ACTION_DOWN starts a new gesture: the pointer, the origin and a new velocity tracker.
        if (actionMasked == 0) {
            touchHelper.activePointerId = motionEvent.getPointerId(0);
            touchHelper.initialTouchX = motionEvent.getX();
            touchHelper.initialTouchY = motionEvent.getY();
            if (touchHelper.velocityTracker != null) {
                // The tracker from the previous gesture is recycled before a new one is obtained.
                touchHelper.velocityTracker.recycle();
            }
            touchHelper.velocityTracker = VelocityTracker.obtain();
            if (touchHelper.selected == null) {
                if (touchHelper.recoverAnimations.isEmpty()) {
                    swipeAnimation = null;
                } else {
                    View findChildView = touchHelper.findChildView(motionEvent);
                    // The search runs from the newest animation down to the oldest and stops at
                    // the first one whose view is under the touch.
                    int size = touchHelper.recoverAnimations.size() - 1;
                    while (true) {
                        if (size < 0) {
                            swipeAnimation = null;
                            break;
                        }
                        swipeAnimation = (SwipeAnimation) touchHelper.recoverAnimations.get(size);
                        if (swipeAnimation.holder.itemView == findChildView) {
                            break;
                        }
                        size--;
                    }
                }
                // Touching an item that is still animating back takes it over again.
                if (swipeAnimation != null) {
                    // The origin is shifted back by the item's current animated offset, so
                    // dragging continues from where it is shown.
                    touchHelper.initialTouchX -= swipeAnimation.currentX;
                    touchHelper.initialTouchY -= swipeAnimation.currentY;
                    RecyclerView.ViewHolder viewHolder = swipeAnimation.holder;
                    touchHelper.endRecoverAnimation(viewHolder, true);
                    // The view is only cleared when it was still waiting in pendingCleanup, so
                    // clearView runs once for it.
                    if (touchHelper.pendingCleanup.remove(viewHolder.itemView)) {
                        touchHelper.callback.clearView(touchHelper.recyclerView, viewHolder);
                    }
                    // The item is reselected in the same action state it had before the animation.
                    touchHelper.select(viewHolder, swipeAnimation.actionState);
                    touchHelper.updateDxDy(motionEvent, touchHelper.selectedFlags, 0);
                }
            }
        } else if (actionMasked == 3 || actionMasked == 1) {
            // ACTION_UP or ACTION_CANCEL forgets the pointer and releases any selection.
            touchHelper.activePointerId = -1;
            touchHelper.select((RecyclerView.ViewHolder) null, 0);
        } else if (touchHelper.activePointerId != -1) {
            int findPointerIndex = motionEvent.findPointerIndex(touchHelper.activePointerId);
            if (findPointerIndex >= 0) {
                // A swipe check only happens while the tracked pointer is still in the event.
                touchHelper.checkSelectForSwipe(actionMasked, motionEvent, findPointerIndex);
            }
        }
        if (touchHelper.velocityTracker != null) {
            touchHelper.velocityTracker.addMovement(motionEvent);
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return touchHelper.selected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        touchHelper.gestureDetector.onTouchEvent(motionEvent);
        if (touchHelper.velocityTracker != null) {
            touchHelper.velocityTracker.addMovement(motionEvent);
        }
        // Events are ignored once the pointer is cleared by up, cancel or a parent's disallow.
        if (touchHelper.activePointerId != -1) {
            int actionMasked = motionEvent.getActionMasked();
            int findPointerIndex = motionEvent.findPointerIndex(touchHelper.activePointerId);
            if (findPointerIndex >= 0) {
                touchHelper.checkSelectForSwipe(actionMasked, motionEvent, findPointerIndex);
            }
            RecyclerView.ViewHolder viewHolder = touchHelper.selected;
            if (viewHolder != null) {
                int pointerIndex = 0;
                // ACTION_UP falls through to release the item. ACTION_CANCEL first clears the
                // velocity and then releases. ACTION_MOVE updates the drag, and ACTION_POINTER_UP
                // may switch pointers. Any other action returns without change.
                if (actionMasked != 1) {
                    if (actionMasked != 2) {
                        if (actionMasked != 3) {
                            if (actionMasked == 6) {
                                // The active pointer went up: continue with another pointer.
                                int actionIndex = motionEvent.getActionIndex();
                                if (motionEvent.getPointerId(actionIndex) == touchHelper.activePointerId) {
                                    if (actionIndex == 0) {
                                        // If the leaving pointer was at index 0 the next one is at
                                        // index 1; otherwise index 0 takes over.
                                        pointerIndex = 1;
                                    }
                                    touchHelper.activePointerId = motionEvent.getPointerId(pointerIndex);
                                    touchHelper.updateDxDy(motionEvent, touchHelper.selectedFlags, actionIndex);
                                    return;
                                }
                                return;
                            }
                            return;
                        } else if (touchHelper.velocityTracker != null) {
                            touchHelper.velocityTracker.clear();
                        }
                    } else if (findPointerIndex >= 0) {
                        // On each move: recompute the offsets, reorder if needed, run the scroll
                        // step now instead of waiting, and redraw.
                        touchHelper.updateDxDy(motionEvent, touchHelper.selectedFlags, findPointerIndex);
                        touchHelper.moveIfNecessary(viewHolder);
                        touchHelper.recyclerView.removeCallbacks(touchHelper.scrollRunnable);
                        touchHelper.scrollRunnable.run();
                        touchHelper.recyclerView.invalidate();
                        return;
                    } else {
                        return;
                    }
                }
                // Release order: selection first, then the pointer.
                touchHelper.select((RecyclerView.ViewHolder) null, 0);
                touchHelper.activePointerId = -1;
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A parent taking over the touch stream ends any drag or swipe in progress.
        if (disallowIntercept) {
            touchHelper.select((RecyclerView.ViewHolder) null, 0);
        }
    }
}
