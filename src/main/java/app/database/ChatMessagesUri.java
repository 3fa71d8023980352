package app.database;

import android.net.Uri;

/**
 * Where the conversation store (the SIQ_CONVERSATIONS table) is reached through the content
 * resolver. Its rows are keyed by CHATID; see ConversationsDbHelper for the columns.
 */
public final class ChatMessagesUri {
    /** The authority MobilistenInitProvider is registered under in the manifest. */
    public static final String AUTHORITY = "com.solredex.pk.salesiq";

    public static final String TABLE = "SIQ_CONVERSATIONS";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    /** The same address as {@link #CONTENT_URI}, under the names other callers use. */
    public static final Uri CHAT_MESSAGES_URI = CONTENT_URI;
    public static final Uri uri = CONTENT_URI;

    private ChatMessagesUri() {
    }
}
