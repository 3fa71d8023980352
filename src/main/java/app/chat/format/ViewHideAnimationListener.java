/*
 * Animation listener that hides its stored view through ViewBackgrounds.hide once the animation
 * ends; start and repeat callbacks do nothing.
 */
package app.chat.format;

import android.view.View;
import android.view.animation.Animation;

import app.util.ViewBackgrounds;

public final class ViewHideAnimationListener implements Animation.AnimationListener {
    public final View view;

    public ViewHideAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Runs after the last frame, so the view stays visible for the whole animation.
        ViewBackgrounds.hide(this.view);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
