/*
 * When the launcher animation ends, the application context is set on the shared config first. The
 * launcher is then shown from the cached state if one exists; otherwise its position is set to 1.0
 * at the bottom. Start, cancel and repeat events are ignored.
 */
package chat.launcher;

import android.animation.Animator;

import app.callbacks.ApplicationManager;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB;

import core.AppContext;
import launchermodel.LauncherState;

/**
 * Restores the launcher state when the animation ends.
 */
public final class FabAnimationEndListener implements Animator.AnimatorListener {
    public FabAnimationEndListener() {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        AppConfig controller = AppConfig.INSTANCE;
        // The context is set before the cache is read, so whichever branch runs below has it in
        // place.
        AppConfig.setAppContext(ApplicationManager.applicationContext);
        LauncherState launcherState = AppConfig.launcherCache;
        if (launcherState != null) {
            AppConfig.showLauncherState(launcherState, false);
        } else {
            AppContext.setLauncherPosition(1.0f, true, MobilistenToggleFAB.Position.Bottom);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
