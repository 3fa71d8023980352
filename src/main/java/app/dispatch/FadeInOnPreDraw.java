package app.dispatch;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * {@link ViewTreeObserver.OnPreDrawListener} that removes itself and
 * sets the view's alpha to 1 before the next frame draws.
 */
public final class FadeInOnPreDraw implements ViewTreeObserver.OnPreDrawListener {

    public FadeInOnPreDraw(ViewTreeObserver observer, View view) {
        this.observer = observer;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        // Removing a listener from an observer that is no longer alive throws, so the check comes
        // first.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        view.setAlpha(1.0f);
        // Returning true lets this frame draw.
        return true;
    }

    public final ViewTreeObserver observer;
    public final View view;
}
