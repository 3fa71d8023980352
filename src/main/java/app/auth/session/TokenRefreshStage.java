/*
 * Lists three stages of a token refresh flow and exposes them as a Kotlin EnumEntries list.
 */
package app.auth.session;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TokenRefreshStage {
    Initialisation,
    Renewal,
    ApiCallValidation;

    private static final EnumEntries $ENTRIES;

    static {
        // The list is built once when the class initialises, so getEntries returns the same object
        // on every call.
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
