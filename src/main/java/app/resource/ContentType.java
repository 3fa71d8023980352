package app.resource;

import app.util.EnumEntriesFactory;
import enums.EnumEntries;

import org.jetbrains.annotations.NotNull;

public enum ContentType {
    Article,
    FAQ;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries ENTRIES = EnumEntriesFactory.create(values());

    @NotNull
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
