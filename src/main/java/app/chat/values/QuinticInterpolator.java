/*
 * Maps input through a fifth-power curve: mode 0 returns x^5, any other mode returns (x-1)^5+1. At
 * 0.5 these give 0.03125 and 0.96875.
 */
package app.chat.values;

import android.view.animation.Interpolator;

public final class QuinticInterpolator implements Interpolator {
    public final int mode;

    public QuinticInterpolator(int mode) {
        this.mode = mode;
    }

    @Override
    public final float getInterpolation(float input) {
        switch (mode) {
            case 0:
                // Ease in.
                return input * input * input * input * input;
            default:
                {
                    // Ease out.
                    float shifted = input - 1.0f;
                    return (shifted * shifted * shifted * shifted * shifted) + 1.0f;
                }
        }
    }
}
