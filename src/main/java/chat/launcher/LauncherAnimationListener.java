/*
 * Finishes a launcher hide animation. When the animation ends, the chosen view is set GONE, its
 * animated property is set to the final value, and the shared animating flag is cleared. Mode 0
 * works on the bottom view's vertical translation; any other mode works on the fade view's alpha.
 * Start, cancel and repeat events do nothing.
 */
package chat.launcher;

import android.animation.Animator;
import android.view.View;

public final class LauncherAnimationListener implements Animator.AnimatorListener {

    public final LauncherViews launcher;
    /**
     * The final translationY in mode 0, or the final alpha in any other mode, written once the
     * view is hidden.
     */
    public final float endValue;
    public final int mode;

    public LauncherAnimationListener(LauncherViews views, float endValue, int mode) {
        this.launcher = views;
        this.endValue = endValue;
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                View bottomLauncherView = this.launcher.bottomView;
                if (bottomLauncherView != null) {
                    // The view is hidden before its property is reset to endValue, so the reset is
                    // not seen on screen.
                    bottomLauncherView.setVisibility(View.GONE);
                }
                View bottomLauncherView2 = this.launcher.bottomView;
                if (bottomLauncherView2 != null) {
                    bottomLauncherView2.setTranslationY(this.endValue);
                }
                AppConfig.animating = false;
                break;
            default:
                View fadeView = this.launcher.fadeView;
                if (fadeView != null) {
                    fadeView.setVisibility(View.GONE);
                }
                View fadeView2 = this.launcher.fadeView;
                if (fadeView2 != null) {
                    fadeView2.setAlpha(this.endValue);
                }
                AppConfig.animating = false;
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    private void onStartEvent(Animator animator) {
    }

    private void onEndEvent(Animator animator) {
    }

    private void onCancelEvent(Animator animator) {
    }

    private void onRepeatEvent(Animator animator) {
    }

    private void onPauseEvent(Animator animator) {
    }

    private void onResumeEvent(Animator animator) {
    }
}
