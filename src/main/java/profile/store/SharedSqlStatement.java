/*
 * Supplies one of thirty fixed SQL statements selected by mode to Room's SharedSQLiteStatement,
 * which compiles the text once and lets callers bind and execute it repeatedly. The statements
 * clear profiles, key-value entries and articles, update single article columns, and update or
 * delete chat message rows. Callers bind values in placeholder order, and a statement's WHERE
 * clause alone decides how many rows it touches.
 */
package profile.store;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SharedSqlStatement extends SharedSQLiteStatement {
    /**
     * Fixed at construction; modes 0 to 28 each select a statement and any other value falls to
     * the default.
     */
    public final int mode;

    public SharedSqlStatement(RoomDatabase database, int i) {
        super(database);
        this.mode = i;
    }

    @Override
    public final String createQuery() {
        switch (this.mode) {
            case 0:
                // Clears every profile at once and notifies no listeners on its own.
                return "DELETE FROM profiles";
            case 1:
                return "DELETE FROM KeyValueEntity WHERE `key` = ?";
            case 2:
                return "DELETE FROM KeyValueEntity";
            case 3:
                return "DELETE FROM articles";
            case 4:
                return "DELETE FROM article_categories";
            case 5:
                // Keeps only articles that have some viewing or rating record.
                return "DELETE FROM articles WHERE last_viewed_time IS NULL AND recently_viewed_time_from_search IS NULL AND rated_type IS NULL";
            case 6:
                return "DELETE FROM articles WHERE id = ?";
            case 7:
                return "UPDATE articles SET last_viewed_time = ? WHERE id = ?";
            case 8:
                return "UPDATE articles SET rated_type = ? WHERE id = ?";
            case 9:
                return "UPDATE articles SET stats = ? WHERE id = ?";
            case 10:
                return "UPDATE articles SET recently_viewed_time_from_search = ? WHERE id = ?";
            case 11:
                return "UPDATE messages SET chat_id = ? WHERE chat_id = ?";
            case 12:
                return "UPDATE messages SET r_chat_id = ? WHERE chat_id = ?";
            case 13:
                return "UPDATE messages SET conversation_id = ?, chat_id = ?, r_chat_id = ? WHERE acknowledgement_key = ?";
            case 14:
                return "UPDATE messages SET extras = ? WHERE chat_id = ? AND message_id = ?";
            case 15:
                return "UPDATE messages SET responded_message = ? WHERE chat_id = ? AND message_id = ?";
            case 16:
                return "UPDATE messages SET is_typing = ? WHERE chat_id = ? AND message_id = ?";
            case 17:
                return "UPDATE messages SET meta = ? WHERE acknowledgement_key = ? AND message_id = ?";
            case 18:
                return "DELETE FROM messages WHERE chat_id = ?";
            case 19:
                return "DELETE FROM messages WHERE chat_id = ? AND message_id = ?";
            case 20:
                return "DELETE FROM messages WHERE chat_id = ? AND client_time < ?";
            case 21:
                return "DELETE FROM messages WHERE chat_id = ? AND message_type = ?";
            case 22:
                return "UPDATE messages SET display_name = ? WHERE r_chat_id = ? AND sender = ?";
            case 23:
                // Marks a message deleted, replaces its body with an empty JSON object and clears
                // its formatted text; the four placeholders are flag, time, chat_id and
                // message_uid.
                return "UPDATE messages SET is_deleted = ?, deleted_time = ?, message = '{}', formatted_message = null WHERE (chat_id = ? AND message_uid = ?)";
            case 24:
                // The second parameter acts as a guard: bound as NULL, the WHERE is false and no
                // row changes, so a caller can pass a nullable value without branching.
                return "UPDATE messages SET message_type = ? WHERE ? IS NOT NULL AND chat_id = ? AND message_id = ?";
            case 25:
                return "UPDATE messages SET status = ? WHERE ? IS NOT NULL AND chat_id = ? AND message_id = ?";
            case 26:
                return "UPDATE messages SET status = ? WHERE conversation_id = ? AND message_type = ?";
            case 27:
                return "UPDATE messages SET status = ? WHERE acknowledgement_key = ? AND message_type = ?";
            case 28:
                // Eight placeholders; the chat_id branch applies only when its guard is non-null,
                // and likewise the conversation_id branch, and a matching row must also have the
                // given status and either the given uid or a server_time up to the bound limit.
                return "UPDATE messages SET read_status = ? WHERE ((? IS NOT NULL AND chat_id = ?) OR (? IS NOT NULL AND conversation_id = ?)) AND status = ? AND (message_uid = ? OR server_time <= ?)";
            default:
                // Reached for mode 29 and for any other unlisted value, including negatives.
                return "UPDATE messages SET read_status = ? WHERE chat_id = ? AND status = ? AND server_time < ?";
        }
    }
}
