/*
 * Two content kinds; getEntries returns Kotlin's EnumEntries list, built once from values() and
 * shared by every caller.
 */
package app.resource;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import org.jetbrains.annotations.NotNull;

public enum ContentType {
    Article,
    FAQ;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
