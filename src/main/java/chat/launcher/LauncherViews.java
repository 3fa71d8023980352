/*
 * Mutable holder for the launcher's views, binding, layout params and badge state. The launcher
 * coroutines and listeners in this package read its public fields directly. No field is set here,
 * so each can be null; readers check before use, as the image and badge coroutines do with
 * binding.
 */
package chat.launcher;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zoho.livechat.android.databinding.SiqLauncherBinding;

/**
 * Holds the launcher's views and layout params.
 */
public final class LauncherViews {
    /**
     * Kept apart from layoutParams, which is the only one of the two with a getter and setter.
     */
    public WindowManager.LayoutParams expandedLayoutParams;

    public TextView badgeText;

    /**
     * Boxed, so it can hold null as well as a count.
     */
    public Integer badgeCount;

    public View fadeView;

    public LauncherCallbacks callbacks;

    public WindowManager.LayoutParams layoutParams;

    public SiqLauncherBinding binding;

    public ConstraintLayout bottomContainer;

    public ConstraintLayout container;

    public View bottomView;

    public final TextView getBadgeText() {
        return this.badgeText;
    }

    public final Integer getBadgeCount() {
        return this.badgeCount;
    }

    public final WindowManager.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    public final void setBinding(SiqLauncherBinding siqLauncherBinding) {
        this.binding = siqLauncherBinding;
    }

    public final void setBottomContainer(ConstraintLayout constraintLayout) {
        this.bottomContainer = constraintLayout;
    }

    public final void setContainer(ConstraintLayout constraintLayout) {
        this.container = constraintLayout;
    }

    public final void setBadgeCount(Integer num) {
        this.badgeCount = num;
    }

    public final void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }
}
