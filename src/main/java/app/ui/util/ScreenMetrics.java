/*
 * Caches the system display density once, when the class loads.
 */
package app.ui.util;

import android.content.res.Resources;

public abstract class ScreenMetrics {
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
}
