/*
 * One-call static wrappers around ShortcutInfo.Builder setters and ShortcutManager, so callers can
 * build a shortcut step by step. A caller creates a builder, applies setters in any order, and
 * then calls build elsewhere. These classes exist only from API 25, so every method here needs
 * Android 7.1 or later.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.PersistableBundle;

import java.util.Set;

/**
 * Static wrappers around {@link ShortcutInfo.Builder} setters and
 * {@link ShortcutManager#reportShortcutUsed(String)}.
 */
public abstract class ShortcutHelper {

    /**
     * The id identifies the shortcut within this app; a later shortcut with the same id replaces
     * the earlier one when published.
     */
    public static ShortcutInfo.Builder createBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }

    public static void applyRank(ShortcutInfo.Builder builder, int rank) {
        // Rank orders shortcuts within one activity; lower ranks are listed first.
        builder.setRank(rank);
    }

    public static void applyActivity(ShortcutInfo.Builder builder, ComponentName componentName) {
        builder.setActivity(componentName);
    }

    public static void applyIcon(ShortcutInfo.Builder builder, Icon icon) {
        builder.setIcon(icon);
    }

    public static void applyExtras(ShortcutInfo.Builder builder, PersistableBundle extras) {
        builder.setExtras(extras);
    }

    public static void applyLongLabel(ShortcutInfo.Builder builder, CharSequence label) {
        builder.setLongLabel(label);
    }

    public static void applyCategories(ShortcutInfo.Builder builder, Set<String> categories) {
        builder.setCategories(categories);
    }

    /** Reports use of the "toggle" shortcut. */
    public static void reportToggleUsed(ShortcutManager shortcutManager) {
        // The id passed here must match the id the toggle shortcut was built with, or the usage
        // report applies to no shortcut.
        shortcutManager.reportShortcutUsed(ShortcutHelper.TOGGLE_SHORTCUT_ID);
    }

    public static void applyDisabledMessage(ShortcutInfo.Builder builder, CharSequence message) {
        // This message is shown when the shortcut is disabled and the user taps it.
        builder.setDisabledMessage(message);
    }

    /** Intentionally empty. */
    public static void noOp() {
    }

    /**
     * Package-private, so only classes in app.dispatch can build or report the same id.
     */
    static final String TOGGLE_SHORTCUT_ID = "toggle";
}
