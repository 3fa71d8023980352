/*
 * Reacts to the end of an animation in one of two ways, chosen by type; start, repeat and cancel
 * do nothing.
 */
package app.chat.dispatch;

import android.animation.Animator;
import android.view.View;

import com.zoho.livechat.android.ui.adapters.viewholder.MessagesTypingViewHolder;

import chat.launcher.AppConfig;
import chat.launcher.LauncherViews;

public final class ViewAnimatorListener implements Animator.AnimatorListener {
    public final int type;
    public final Object target;

    public ViewAnimatorListener(int arg, Object obj) {
        this.type = arg;
        this.target = obj;
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
        // A cancel does not restore alpha or reset isAnimating here, because Animator calls
        // onAnimationEnd after onAnimationCancel and that method does both.
        int i = this.type;
        return;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        Object target = this.target;
        switch (this.type) {
            // Type 0 treats target as a MessagesTypingViewHolder. Because onAnimationEnd also
            // follows a cancel, cancelling the typing animator restarts it as well.
            case 0:
                // Restart the typing animation so it loops
                ((MessagesTypingViewHolder) target).typingAnimator.start();
                return;
            // Any other type treats target as LauncherViews: its view, if any, is made fully
            // opaque, and the shared AppConfig.isAnimating flag is set back to false.
            default:
                View view = ((LauncherViews) target).view;
                if (view != null) {
                    view.setAlpha(1.0f);
                }
                AppConfig config = AppConfig.INSTANCE;
                AppConfig.isAnimating = false;
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
        int i = this.type;
        return;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        int i = this.type;
        return;
    }
}
