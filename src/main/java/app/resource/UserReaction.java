/*
 * Reactions a user can give, each carrying a lowercase string from getValue, with the entries list
 * built once.
 */
package app.resource;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import org.jetbrains.annotations.NotNull;

public enum UserReaction {
    /**
     * getValue returns these strings rather than the constant names; for example, Liked gives
     * "liked".
     */
    Viewed("viewed"),
    Liked("liked"),
    Disliked("disliked");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    UserReaction(String value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }
}
