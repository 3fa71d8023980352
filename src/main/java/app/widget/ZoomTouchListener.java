/*
 * Drives panning and taps on a ZoomableImageView from raw touch events. Each event first goes to
 * the view's v and w, then the current translation is read from matrix a. Down stores the touch
 * point in d and e and sets b to 1. Move, while b is 1, shifts a by the finger's movement, clamped
 * to bounds. Up sets b to 0 and clicks if the finger barely moved. After every event a is applied
 * and the view redrawn.
 */
package app.widget;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.livechat.android.ui.customviews.ZoomableImageView;

/**
 * Touch listener for {@link ZoomableImageView}: forwards events to its
 * gesture detectors, pans the image within bounds while dragging and
 * performs a click on a short tap.
 */
public final class ZoomTouchListener implements View.OnTouchListener {

    public ZoomTouchListener(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ZoomableImageView zoomView = this.view;
        zoomView.v.onTouchEvent(event);
        zoomView.w.onTouchEvent(event);
        // Copies matrix a into the array i so the current x and y translation can be read before
        // clamping.
        zoomView.a.getValues(zoomView.i);
        float x = zoomView.i[Matrix.MTRANS_X];
        float y = zoomView.i[Matrix.MTRANS_Y];
        PointF pointF = new PointF(event.getX(), event.getY());
        int action = event.getAction();
        // Actions are compared as raw codes: 0 is down, 1 is up, 2 is move.
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        zoomView.b = 0;
                    }
                } else if (zoomView.b == 1) {
                    // The delta is measured from d, which is updated after every move, so each
                    // event applies only the motion since the last one.
                    float dx = pointF.x - zoomView.d.x;
                    float dy = pointF.y - zoomView.d.y;
                    float fixedTransX = Math.round(zoomView.r * zoomView.o);
                    float fixedTransY = Math.round(zoomView.s * zoomView.o);
                    if (zoomView.o == 1.0d) {
                        boolean z = zoomView.f;
                    }
                    // When round(r * o) is below l, horizontal motion is dropped and only vertical
                    // motion applies, kept so the y translation stays between -q and 0.
                    if (fixedTransX < zoomView.l) {
                        float targetY = y + dy;
                        // Worked clamp: with y at -10 and dy 30, targetY is 20. dy becomes 10, so
                        // y ends at exactly 0.
                        if (targetY > 0.0f) {
                            dy = -y;
                        } else if (targetY < (-zoomView.q)) {
                            y += zoomView.q;
                            dy = -y;
                        }
                        dx = 0.0f;
                        zoomView.f = false;
                    } else if (fixedTransY < zoomView.m) {
                        float targetX = x + dx;
                        if (targetX > 0.0f) {
                            dx = -x;
                        } else if (targetX < (-zoomView.p)) {
                            x += zoomView.p;
                            dx = -x;
                        }
                        zoomView.f = false;
                        dy = 0.0f;
                    } else {
                        float targetX = x + dx;
                        if (targetX > 0.0f) {
                            dx = -x;
                        } else if (targetX < (-zoomView.p)) {
                            x += zoomView.p;
                            dx = -x;
                        }
                        float targetY = y + dy;
                        if (targetY > 0.0f) {
                            dy = -y;
                        } else if (targetY < (-zoomView.q)) {
                            y += zoomView.q;
                            dy = -y;
                        }
                        zoomView.f = false;
                    }
                    zoomView.a.postTranslate(dx, dy);
                    // Moving d to the current point makes the next move event relative to this
                    // one.
                    zoomView.d.set(pointF.x, pointF.y);
                }
            } else {
                // Distances from the down point e are truncated to int. A 2.7 pixel drift counts
                // as 2, so it still clicks; 3.0 or more does not.
                int distInX = (int) Math.abs(pointF.x - zoomView.e.x);
                int distInY = (int) Math.abs(pointF.y - zoomView.e.y);
                zoomView.b = 0;
                if (distInX < 3 && distInY < 3) {
                    zoomView.performClick();
                }
            }
        } else {
            System.currentTimeMillis();
            // d is the moving reference for drag deltas. e keeps the down point for the click test
            // on up.
            zoomView.d.set(event.getX(), event.getY());
            zoomView.e.set(zoomView.d);
            zoomView.b = 1;
            int top = zoomView.getTop();
        }
        // The matrix is applied and the view invalidated on every event, including ones that did
        // not change it.
        zoomView.setImageMatrix(zoomView.a);
        zoomView.invalidate();
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
        // receives it.
        return false;
    }

    public final ZoomableImageView view;
}
