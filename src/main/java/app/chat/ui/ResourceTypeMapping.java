/*
 * Lookup table from ResourceType ordinals to the dense case numbers 1 to 4 that switch statements
 * over that enum use.
 */
package app.chat.ui;

import app.chat.resource.ResourceType;

public abstract class ResourceTypeMapping {
    // Maps each ResourceType ordinal to its case index in switch statements.
    public static final int[] $SwitchMap$app$chat$resource$ResourceType;

    static {
        int[] map = new int[ResourceType.values().length];
        // Each entry is guarded on its own, so a constant missing from the loaded enum leaves its
        // slot at 0 rather than failing class initialisation.
        try {
            map[ResourceType.Resource.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            map[ResourceType.Related.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            map[ResourceType.Category.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            map[ResourceType.Department.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        $SwitchMap$app$chat$resource$ResourceType = map;
    }
}
