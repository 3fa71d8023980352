/*
 * Four log verbosity levels, NONE through BODY, with a cached Kotlin EnumEntries list.
 */
package app.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LogLevel {
    NONE,
    BASIC,
    HEADERS,
    BODY;

    /**
     * Built once from values(), so getEntries returns the same list on each call.
     */
    private static final EnumEntries<LogLevel> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LogLevel> getEntries() {
        return entries;
    }
}
