/*
 * Runs one of five updates for a message id and chat id, choosing among the DAO's shared prepared
 * statements by the variant set at construction. The extra value is held as an Object: a String
 * for the first constructor and a Boolean for the second, which fixes variant 4. Variant 3
 * discards the row count and returns Kotlin's Unit, and every other variant returns the count as
 * an Integer. Each branch binds its values, runs inside a Room transaction that commits only when
 * execution returns, and releases the shared statement in a finally block.
 */
package app.messages.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class MessageStatusUpdateCallable implements Callable {
    // Selects which prepared statement call() runs.
    public final int variant;
    public final MessageDaoImpl dao;
    public final String messageId;
    public final String chatId;
    /**
     * Holds a String or a Boolean depending on the constructor; call() casts it to the type its
     * branch reads, so the variant and the value type must match.
     */
    public final Object value;

    /**
     * String form: the caller supplies the variant, and branches 0 to 3 all read value as a
     * String.
     */
    public MessageStatusUpdateCallable(MessageDaoImpl messageDaoImpl, String messageId, String chatId, String value, int variant) {
        this.variant = variant;
        this.dao = messageDaoImpl;
        this.messageId = messageId;
        this.chatId = chatId;
        this.value = value;
    }

    /**
     * Boolean form: the variant is fixed at 4, so call() reaches the default branch, which reads
     * value as a Boolean and may bind it as NULL.
     */
    public MessageStatusUpdateCallable(MessageDaoImpl messageDaoImpl, Boolean value, String messageId, String chatId) {
        this.variant = 4;
        this.dao = messageDaoImpl;
        this.value = value;
        this.messageId = messageId;
        this.chatId = chatId;
    }

    @Override
    public final Object call() {
        SharedSQLiteStatement sharedSQLiteStatement;
        switch (this.variant) {
            case 0: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                sharedSQLiteStatement = messageDaoImpl.messageFieldStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindString(1, this.messageId);
                statement.bindString(2, this.chatId);
                // The chat id fills positions 2 and 3, and the optional value goes last at
                // position 4.
                statement.bindString(3, this.chatId);
                String optionalValue = (String) this.value;
                // Among the String branches, only this one accepts a null value, binding SQL NULL
                // in its place.
                if (optionalValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, optionalValue);
                }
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
            case 1: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                sharedSQLiteStatement = messageDaoImpl.nullableFieldStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                String messageId = this.messageId;
                // Here the message id is the value that may be null; it is bound at position 1,
                // ahead of the chat id and the value.
                if (messageId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, messageId);
                }
                statement.bindString(2, this.chatId);
                statement.bindString(3, (String) this.value);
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
                sharedSQLiteStatement = messageDaoImpl.fieldStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                // Branches 2 and 3 bind the same three values in the same order and differ only in
                // the statement they use and in what they return.
                statement.bindString(1, this.messageId);
                statement.bindString(2, this.chatId);
                statement.bindString(3, (String) this.value);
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
            case 3: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                sharedSQLiteStatement = messageDaoImpl.fieldNoResultStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindString(1, this.messageId);
                statement.bindString(2, this.chatId);
                statement.bindString(3, (String) this.value);
                try {
                    roomDatabase.beginTransaction();
                    try {
                        // The row count is ignored; the caller only gets Unit once the transaction
                        // commits.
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
            default: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                sharedSQLiteStatement = messageDaoImpl.flagStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                // A null flag binds SQL NULL, true binds 1 and false binds 0; for example,
                // Boolean.FALSE stores 0.
                Boolean flag = (Boolean) this.value;
                Integer flagValue = null;
                if (flag == null) {
                    statement.bindNull(1);
                } else {
                    flagValue = flag.booleanValue() ? 1 : 0;
                    statement.bindLong(1, flagValue.intValue());
                }
                // In this branch the flag comes first, so the message id and chat id shift to
                // positions 2 and 3.
                statement.bindString(2, this.messageId);
                statement.bindString(3, this.chatId);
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
    }
}
