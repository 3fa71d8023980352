package com.zoho.livechat.android.ui.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.widget.ZoomGestureListener;
import app.widget.ZoomScaleListener;
import app.widget.ZoomTouchListener;

/**
 * Image view that fits its picture to the view and lets the user pinch, double tap and drag to
 * zoom and pan it (up to {@link #MAX_SCALE} times). The gesture listeners in app.widget read and
 * write the matrix and the touch state kept here.
 */
public class ZoomableImageView extends AppCompatImageView {

    /** Touch mode value while a pinch is in progress (the touch listener pans only in mode 1). */
    public static int y = 2;

    public static final float MAX_SCALE = 4f;

    /** The image matrix. */
    public final Matrix a = new Matrix();
    /** Touch mode: 0 none, 1 drag, 2 zoom. */
    public int b = 0;
    /** Last touch point of a drag. */
    public final PointF d = new PointF();
    /** Point where the current touch started. */
    public final PointF e = new PointF();
    /** Set while the image is at its fitted size and may be scrolled by the parent. */
    public boolean f = true;
    /** Matrix values scratch. */
    public final float[] i = new float[9];
    /** View width and height. */
    public float l;
    public float m;
    /** Current zoom (1 = fitted). */
    public float o = 1f;
    /** How far the zoomed image overflows the view horizontally and vertically. */
    public float p;
    public float q;
    /** Size of the fitted image in the view. */
    public float r;
    public float s;
    public ScaleGestureDetector v;
    public GestureDetector w;
    /** Whether zooming is enabled (set before {@link #c(Context)}). */
    public boolean x;

    public ZoomableImageView(Context context) {
        super(context);
        c(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c(context);
    }

    /** Sets up the gesture detectors and the matrix scale type. */
    public void c(Context context) {
        setClickable(true);
        v = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        ZoomGestureListener gestureListener = new ZoomGestureListener(this);
        w = new GestureDetector(context, gestureListener);
        w.setOnDoubleTapListener(gestureListener);
        a.setTranslate(1f, 1f);
        setImageMatrix(a);
        setScaleType(ScaleType.MATRIX);
        if (x) {
            setOnTouchListener(new ZoomTouchListener(this));
        }
    }

    /** Resets the zoom to the fitted image. */
    public void a() {
        o = 1f;
        fitImage();
    }

    /** Multiplies the zoom by {@code factor} around the focus point, within 1 and MAX_SCALE. */
    public void b(float factor, float focusX, float focusY) {
        float origScale = o;
        o *= factor;
        if (o > MAX_SCALE) {
            o = MAX_SCALE;
            factor = MAX_SCALE / origScale;
        } else if (o < 1f) {
            o = 1f;
            factor = 1f / origScale;
        }
        p = (l * o) - l - ((l - r) * o);
        q = (m * o) - m - ((m - s) * o);
        if (r * o <= l || s * o <= m) {
            a.postScale(factor, factor, l / 2f, m / 2f);
            if (factor < 1f) {
                a.getValues(i);
                float tx = i[Matrix.MTRANS_X];
                float ty = i[Matrix.MTRANS_Y];
                if (Math.round(r * o) < l) {
                    if (ty < -q) {
                        a.postTranslate(0f, -(ty + q));
                    } else if (ty > 0f) {
                        a.postTranslate(0f, -ty);
                    }
                } else if (tx < -p) {
                    a.postTranslate(-(tx + p), 0f);
                } else if (tx > 0f) {
                    a.postTranslate(-tx, 0f);
                }
            }
        } else {
            a.postScale(factor, factor, focusX, focusY);
            a.getValues(i);
            float tx = i[Matrix.MTRANS_X];
            float ty = i[Matrix.MTRANS_Y];
            if (factor < 1f) {
                if (tx < -p) {
                    a.postTranslate(-(tx + p), 0f);
                } else if (tx > 0f) {
                    a.postTranslate(-tx, 0f);
                }
                if (ty < -q) {
                    a.postTranslate(0f, -(ty + q));
                } else if (ty > 0f) {
                    a.postTranslate(0f, -ty);
                }
            }
        }
        f = o == 1f;
        setImageMatrix(a);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        l = MeasureSpec.getSize(widthMeasureSpec);
        m = MeasureSpec.getSize(heightMeasureSpec);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (l > 0 && m > 0) {
            o = 1f;
            fitImage();
        }
    }

    /** Scales the drawable to fit the view and centres it; zoom goes back to 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || l <= 0 || m <= 0) {
            return;
        }
        float bmWidth = drawable.getIntrinsicWidth();
        float bmHeight = drawable.getIntrinsicHeight();
        float scale = Math.min(l / bmWidth, m / bmHeight);
        a.setScale(scale, scale);
        o = 1f;
        float redundantY = (m - (scale * bmHeight)) / 2f;
        float redundantX = (l - (scale * bmWidth)) / 2f;
        a.postTranslate(redundantX, redundantY);
        r = l - (redundantX * 2f);
        s = m - (redundantY * 2f);
        p = (l * o) - l - ((l - r) * o);
        q = (m * o) - m - ((m - s) * o);
        f = true;
        setImageMatrix(a);
    }
}
