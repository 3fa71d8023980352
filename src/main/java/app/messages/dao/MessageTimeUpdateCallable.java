/*
 * Binds a flag, a timestamp, a message id and a chat id into the DAO's shared timeStatement and
 * runs it as one update. The flag goes first as 1 or 0, followed by the timestamp, message id and
 * chat id at positions 2 to 4. The update runs in a Room transaction that commits only if it
 * returns. The changed-row count is discarded in favour of Kotlin's Unit, and the statement is
 * released back to the DAO in a finally block.
 */
package app.messages.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class MessageTimeUpdateCallable implements Callable {
    public final MessageDaoImpl dao;
    public final boolean flag;
    public final long timestamp;
    public final String messageId;
    public final String chatId;

    public MessageTimeUpdateCallable(MessageDaoImpl messageDaoImpl, boolean flag, long timestamp, String messageId, String chatId) {
        this.dao = messageDaoImpl;
        this.flag = flag;
        this.timestamp = timestamp;
        this.messageId = messageId;
        this.chatId = chatId;
    }

    @Override
    public final Object call() {
        MessageDaoImpl messageDaoImpl = this.dao;
        RoomDatabase roomDatabase = messageDaoImpl.database;
        SharedSQLiteStatement sharedSQLiteStatement = messageDaoImpl.timeStatement;
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        // The boolean is bound as 1 or 0 because SQLite stores it as an integer.
        statement.bindLong(1, (long) (this.flag ? 1 : 0));
        statement.bindLong(2, this.timestamp);
        statement.bindString(3, this.messageId);
        statement.bindString(4, this.chatId);
        try {
            roomDatabase.beginTransaction();
            try {
                statement.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            sharedSQLiteStatement.release(statement);
        }
    }
}
