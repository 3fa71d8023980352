package app.config;

import app.enums.EnumEntryList;
import app.util.EnumEntriesFactory;

import org.jetbrains.annotations.NotNull;

public enum LogLevel {
    NONE,
    BASIC,
    HEADERS,
    BODY;

    /**
     * Built once from values(), so the order follows declaration: NONE first, BODY last.
     */
    private static final EnumEntryList entries = EnumEntriesFactory.create(values());

    @NotNull
    public static EnumEntryList getEntries() {
        return entries;
    }
}
