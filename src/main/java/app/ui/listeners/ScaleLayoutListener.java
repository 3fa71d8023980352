/*
 * One-shot layout listener that, after the next layout pass, scales an ImageView evenly from its
 * top centre and shifts it sideways by a fixed amount.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

public final class ScaleLayoutListener implements View.OnLayoutChangeListener {
    public final ImageView target;
    public final float scale;
    public final float translationX;

    public ScaleLayoutListener(ImageView target, float scale, float translationX) {
        this.target = target;
        this.scale = scale;
        this.translationX = translationX;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first so that later layout passes don't apply the transform again.
        view.removeOnLayoutChangeListener(this);
        ImageView v = this.target;
        // The pivot needs the laid-out width, which is why this waits for layout; a 200 px wide
        // view gets pivot (100, 0), so it scales around the midpoint of its top edge.
        float halfW = ((float) v.getWidth()) / 2.0f;
        v.setPivotX(halfW);
        v.setPivotY(0.0f);
        float s = this.scale;
        v.setScaleX(s);
        v.setScaleY(s);
        v.setTranslationX(this.translationX);
    }
}
