/*
 * Runs the DAO's shared conditionalFlagStatement with a flag, an optional chat id and message id,
 * a status, a contact id and a timestamp, and returns the number of rows changed as an Integer.
 * Binding fills eight positions in a fixed order. The statement then executes inside a Room
 * transaction that rolls back if execution throws, and the shared statement is released in a
 * finally block.
 */
package app.messages.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class MessageUpdateCallable implements Callable {
    public final MessageDaoImpl dao;
    public final boolean flag;
    public final String chatId;
    public final String messageId;
    public final int status;
    public final String contactId;
    public final long timestamp;

    public MessageUpdateCallable(MessageDaoImpl messageDaoImpl, boolean flag, String chatId, String messageId, int status, String contactId, long timestamp) {
        this.dao = messageDaoImpl;
        this.flag = flag;
        this.chatId = chatId;
        this.messageId = messageId;
        this.status = status;
        this.contactId = contactId;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() {
        MessageDaoImpl messageDaoImpl = this.dao;
        RoomDatabase roomDatabase = messageDaoImpl.database;
        SharedSQLiteStatement sharedSQLiteStatement = messageDaoImpl.conditionalFlagStatement;
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        // The flag is bound as 1 for true and 0 for false.
        statement.bindLong(1, (long) (this.flag ? 1 : 0));
        // Each optional value is bound twice, at consecutive positions.
        String chatId = this.chatId;
        // Both chat id positions get the same null check, so they always hold the same value: NULL
        // at positions 2 and 3 for a null chat id, otherwise the string at both.
        if (chatId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, chatId);
        }
        if (chatId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, chatId);
        }
        String messageId = this.messageId;
        // The message id follows the same pattern at positions 4 and 5; for example, a null
        // message id binds NULL at both.
        if (messageId == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, messageId);
        }
        if (messageId == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, messageId);
        }
        // The remaining values take positions 6 to 8, and contactId goes through bindString
        // without a null check.
        statement.bindLong(6, (long) this.status);
        statement.bindString(7, this.contactId);
        statement.bindLong(8, this.timestamp);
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
            // The release runs after endTransaction, whether the update succeeded or threw.
            sharedSQLiteStatement.release(statement);
        }
    }
}
