/*
 * Converts pinch gestures on a ZoomableImageView into calls to its b method, using a clamped scale
 * factor and the focus point read from the view's v. At the start of a pinch it sets b to 2;
 * ZoomTouchListener only pans while b is 1, so this blocks panning during the pinch.
 */
package app.widget;

import android.view.ScaleGestureDetector;

import com.zoho.livechat.android.ui.customviews.ZoomableImageView;

/**
 * Scale listener for {@link ZoomableImageView} that zooms around the
 * gesture focus point.
 */
public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public ZoomScaleListener(ZoomableImageView view) {
        this.zoomView = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float s = detector.getScaleFactor();
        // Limit each scale step to between 0.95 and 1.05.
        float clamped = (float) Math.min(Math.max(0.95F, s), 1.05);
        ZoomableImageView zv = this.zoomView;
        zv.b(clamped, zv.v.getFocusX(), zv.v.getFocusY());
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        int flagSet = ZoomableImageView.y;
        ZoomableImageView zv = this.zoomView;
        // The value 2 differs from the 1 that enables dragging in ZoomTouchListener, so panning
        // stops until a pointer-up or up event resets b to 0.
        zv.b = 2;
        return true;
    }

    public final ZoomableImageView zoomView;
}
