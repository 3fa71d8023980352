/*
 * Handles taps on a ZoomableImageView. A double tap alternates between two calls on the view: b
 * with factor 2.0 at the tap point, or a followed by b with factor 1.0. A confirmed single tap
 * sends a local broadcast. tapCount records which call comes next. Every other gesture callback
 * returns false and leaves the event unclaimed.
 */
package app.widget;

import android.app.Application;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.provider.MobilistenInitProvider;
import com.zoho.livechat.android.ui.customviews.ZoomableImageView;

import app.util.AppContextHolder;

/**
 * Gesture listener for {@link ZoomableImageView}: a double tap toggles
 * between 2x and 1x zoom, a confirmed single tap sends a local broadcast.
 */
public final class ZoomGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public ZoomGestureListener(ZoomableImageView zoomView) {
        this.zoomView = zoomView;
        this.tapCount = 0;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        int i = this.tapCount;
        ZoomableImageView zoomView = this.zoomView;
        // tapCount alternates between 0 and 1. Starting from 0, the first double tap takes this
        // branch and sets it to 1. The next double tap takes the else branch and resets it to 0.
        // Any value other than 1 also takes this branch.
        if (i != 1) {
            // The double tap event is passed to the view's v before b is called with 2.0.
            zoomView.v.onTouchEvent(event);
            zoomView.b(2.0F, event.getX(), event.getY());
            this.tapCount++;
        } else {
            zoomView.a();
            zoomView.b(1.0F, event.getX(), event.getY());
            this.tapCount = 0;
        }
        // Returning false leaves the double tap unconsumed for the detector.
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        // Every event inside the double tap gesture sets f to false, the same field
        // ZoomTouchListener clears while dragging.
        this.zoomView.f = false;
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        Application application = MobilistenInitProvider.application;
        // The broadcast goes only to receivers registered with LocalBroadcastManager in this
        // process for the literal action string.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getApplication().getBaseContext());
        Intent intent = new Intent("201");
        localBroadcastManager.sendBroadcast(intent);
        // This fires only once the detector rules out a double tap, so a double tap never also
        // sends the broadcast.
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    public final ZoomableImageView zoomView;
    public int tapCount;
}
