/*
 * Six sources a recommendation can come from. getEntries returns one list built from values() at
 * class load, so repeated calls don't copy the array.
 */
package app.resource;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import org.jetbrains.annotations.NotNull;

public enum RecommendationSource {
    Resource,
    Category,
    Department,
    Related,
    RecentlyViewed,
    RecentlyViewedFromSearch;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
