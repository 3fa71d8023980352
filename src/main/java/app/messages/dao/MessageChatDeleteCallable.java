/*
 * Runs one of four update or delete statements for a chat id and message id pair, taking each from
 * the DAO's shared prepared statements and running it inside a Room transaction. The variant given
 * to the constructor picks the statement. Variants 0 and 1 return the number of rows changed as an
 * Integer, while variant 2 and any other value discard that count and return Kotlin's Unit. Every
 * path binds the chat id at position 1 and the message id at position 2, commits only after the
 * statement returns, and releases the statement back to the DAO in a finally block.
 */
package app.messages.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class MessageChatDeleteCallable implements Callable {
    // Selects which prepared statement call() runs.
    public final int variant;
    public final MessageDaoImpl dao;
    public final String chatId;
    public final String messageId;

    /**
     * Neither id is checked for null here; every branch passes both straight to bindString.
     */
    public MessageChatDeleteCallable(MessageDaoImpl messageDaoImpl, String chatId, String messageId, int variant) {
        this.variant = variant;
        this.dao = messageDaoImpl;
        this.chatId = chatId;
        this.messageId = messageId;
    }

    @Override
    public final Object call() {
        SharedSQLiteStatement sharedSQLiteStatement;
        switch (this.variant) {
            case 0: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                sharedSQLiteStatement = messageDaoImpl.chatDeleteStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindString(1, this.chatId);
                statement.bindString(2, this.messageId);
                try {
                    // The transaction is marked successful only after the statement returns, so an
                    // exception leaves endTransaction to roll it back.
                    roomDatabase.beginTransaction();
                    try {
                        Integer updatedRows = Integer.valueOf(statement.executeUpdateDelete());
                        roomDatabase.setTransactionSuccessful();
                        return updatedRows;
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    // Releasing in the outer finally returns the shared statement to the DAO even
                    // when the transaction fails.
                    sharedSQLiteStatement.release(statement);
                }
            }
            case 1: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                sharedSQLiteStatement = messageDaoImpl.messageDeleteStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindString(1, this.chatId);
                statement.bindString(2, this.messageId);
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
                sharedSQLiteStatement = messageDaoImpl.chatClearStatement;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindString(1, this.chatId);
                statement.bindString(2, this.messageId);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        // The changed-row count is dropped here; this branch reports completion
                        // with Unit instead.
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
            // Any variant other than 0, 1 or 2 ends up here and runs messageClearStatement.
            default: {
                MessageDaoImpl messageDaoImpl = this.dao;
                sharedSQLiteStatement = messageDaoImpl.messageClearStatement;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindString(1, this.chatId);
                statement.bindString(2, this.messageId);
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
    }
}
