/*
 * Updates rows through the DAO's shared flagByStatusStatement for one chat, a status and a
 * timestamp, and returns the number of rows changed as an Integer. It binds the four values, runs
 * the statement inside a Room transaction that rolls back if execution throws, and releases the
 * statement in a finally block.
 */
package app.messages.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class MessageFlagUpdateCallable implements Callable {
    public final MessageDaoImpl dao;
    public final boolean flag;
    public final String chatId;
    public final int status;
    public final long timestamp;

    public MessageFlagUpdateCallable(MessageDaoImpl messageDaoImpl, boolean flag, String chatId, int status, long timestamp) {
        this.dao = messageDaoImpl;
        this.flag = flag;
        this.chatId = chatId;
        this.status = status;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() {
        MessageDaoImpl messageDaoImpl = this.dao;
        RoomDatabase roomDatabase = messageDaoImpl.database;
        SharedSQLiteStatement sharedSQLiteStatement = messageDaoImpl.flagByStatusStatement;
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        // SQLite has no boolean type, so the flag is bound as 1 for true and 0 for false.
        statement.bindLong(1, (long) (this.flag ? 1 : 0));
        statement.bindString(2, this.chatId);
        statement.bindLong(3, (long) this.status);
        statement.bindLong(4, this.timestamp);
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
}
