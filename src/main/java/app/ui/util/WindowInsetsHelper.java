/*
 * Static wrappers over Android window-inset APIs. They build inset animation bounds and
 * animations, opt a window out of fitting system windows, and let system bars appear transiently
 * on swipe. These platform classes and methods exist from API 30, so callers must check the SDK
 * level first.
 */
package app.ui.util;

import android.graphics.Insets;
import android.view.Window;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper {
    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long duration) {
        return new WindowInsetsAnimation(typeMask, interpolator, duration);
    }

    public static void noOp() {
    }

    public static void disableFitSystemWindows(Window window) {
        // With false, content is laid out behind the system bars and the app must apply the insets
        // itself.
        window.setDecorFitsSystemWindows(false);
    }

    public static void setSwipeTransientBars(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
