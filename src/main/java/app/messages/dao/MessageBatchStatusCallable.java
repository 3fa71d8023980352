/*
 * Runs one status update on the messages table inside a Room transaction and returns the number of
 * rows changed as an Integer. The constructor fixes the variant, and call() switches on it.
 * Variants 0 to 2 bind values into one of the DAO's shared prepared statements, while any other
 * variant builds its SQL at call time for a list of message ids. Each path commits only after the
 * update returns and ends the transaction in a finally block, so a failed update is rolled back.
 */
package app.messages.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class MessageBatchStatusCallable implements Callable {
    // Selects which statement call() runs; variant 3 updates a list of messages.
    public final int variant;
    public final MessageDaoImpl dao;
    public final int status;
    public final String chatId;
    /**
     * Holds a single message id String when built by the first constructor and an ArrayList of id
     * Strings when built by the second; call() casts it to whatever type its branch expects.
     */
    public final Serializable messageIds;

    /**
     * Single-message form: the caller chooses the variant, and messageId may be null, though only
     * variant 0 checks it for null before binding.
     */
    public MessageBatchStatusCallable(MessageDaoImpl messageDaoImpl, int status, String chatId, String messageId, int variant) {
        this.variant = variant;
        this.dao = messageDaoImpl;
        this.status = status;
        this.chatId = chatId;
        this.messageIds = messageId;
    }

    /**
     * List form: the variant is fixed at 3, so call() reaches the default branch, which expands
     * one placeholder per id.
     */
    public MessageBatchStatusCallable(MessageDaoImpl messageDaoImpl, ArrayList messageIds, int status, String chatId) {
        this.variant = 3;
        this.dao = messageDaoImpl;
        this.messageIds = messageIds;
        this.status = status;
        this.chatId = chatId;
    }

    @Override
    public final Object call() {
        SharedSQLiteStatement sharedSQLiteStatement;
        switch (this.variant) {
            case 0: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                sharedSQLiteStatement = messageDaoImpl.statusStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindLong(1, (long) this.status);
                statement.bindString(2, this.chatId);
                // The chat id fills both positions 2 and 3 of the shared statement, and the
                // message id goes last at position 4.
                statement.bindString(3, this.chatId);
                String messageId = (String) this.messageIds;
                // A null message id is bound as SQL NULL rather than passed to bindString.
                if (messageId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, messageId);
                }
                try {
                    // setTransactionSuccessful is reached only if executeUpdateDelete returns, so
                    // endTransaction commits on success and rolls back when an exception is
                    // thrown.
                    roomDatabase.beginTransaction();
                    try {
                        Integer updatedRows = Integer.valueOf(statement.executeUpdateDelete());
                        roomDatabase.setTransactionSuccessful();
                        return updatedRows;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    // The shared statement goes back to the DAO even when the update throws, so
                    // the next acquire() can reuse it.
                    sharedSQLiteStatement.release(statement);
                }
            }
            case 1: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                sharedSQLiteStatement = messageDaoImpl.statusByIdStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindLong(1, (long) this.status);
                statement.bindString(2, this.chatId);
                statement.bindString(3, (String) this.messageIds);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        Integer updatedRows = Integer.valueOf(statement.executeUpdateDelete());
                        roomDatabase.setTransactionSuccessful();
                        return updatedRows;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(statement);
                }
            }
            case 2: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                sharedSQLiteStatement = messageDaoImpl.statusByKeyStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindLong(1, (long) this.status);
                statement.bindString(2, this.chatId);
                statement.bindString(3, (String) this.messageIds);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        Integer updatedRows = Integer.valueOf(statement.executeUpdateDelete());
                        roomDatabase.setTransactionSuccessful();
                        return updatedRows;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(statement);
                }
            }
            default: {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("UPDATE messages SET status = ");
                builder.append("?");
                builder.append(" WHERE ");
                // Position 2 receives the chat id again, so the WHERE clause only matches when a
                // chat id is supplied as well as equal to chat_id.
                builder.append("?");
                builder.append(" IS NOT NULL AND chat_id = ");
                builder.append("?");
                builder.append(" AND message_id in (");
                ArrayList ids = (ArrayList) this.messageIds;
                int size = ids.size();
                // appendPlaceholders writes one comma-separated ? per id; with three ids the
                // clause becomes in (?,?,?).
                StringUtil.appendPlaceholders(builder, size);
                builder.append(")");
                String sql = builder.toString();
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                // The SQL text depends on the list length, so a fresh statement is compiled on
                // each call instead of using a shared one.
                SupportSQLiteStatement statement = roomDatabase.compileStatement(sql);
                statement.bindLong(1, (long) this.status);
                String chatId = this.chatId;
                statement.bindString(2, chatId);
                statement.bindString(3, chatId);
                // Ids start at position 4, after the status and the two chat id bindings; with ids
                // a, b and c they take positions 4, 5 and 6 in list order.
                int index = 4;
                for (String id : (ArrayList<String>) ids) {
                    statement.bindString(index, id);
                    index++;
                }
                roomDatabase.beginTransaction();
                try {
                    // All listed messages change in this one statement and transaction, so the
                    // returned count covers the whole list.
                    Integer updatedRows = Integer.valueOf(statement.executeUpdateDelete());
                    roomDatabase.setTransactionSuccessful();
                    return updatedRows;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
