/*
 * Updates messages through the DAO's shared fieldsStatement, binding the message id, chat id, name
 * and value at positions 1 to 4 in that order, and returns the number of rows changed as an
 * Integer. The update runs in a Room transaction that commits only if the statement returns, and
 * the statement is released back to the DAO afterwards, even on failure.
 */
package app.messages.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class MessageFieldsUpdateCallable implements Callable {
    public final MessageDaoImpl dao;
    public final String messageId;
    public final String chatId;
    public final String name;
    public final String value;

    public MessageFieldsUpdateCallable(MessageDaoImpl messageDaoImpl, String messageId, String chatId, String name, String value) {
        this.dao = messageDaoImpl;
        this.messageId = messageId;
        this.chatId = chatId;
        this.name = name;
        this.value = value;
    }

    @Override
    public final Object call() {
        MessageDaoImpl messageDaoImpl = this.dao;
        RoomDatabase roomDatabase = messageDaoImpl.database;
        SharedSQLiteStatement sharedSQLiteStatement = messageDaoImpl.fieldsStatement;
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        // All four values go through bindString, so none of them is checked for null here.
        statement.bindString(1, this.messageId);
        statement.bindString(2, this.chatId);
        statement.bindString(3, this.name);
        statement.bindString(4, this.value);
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
