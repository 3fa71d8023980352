/*
 * Writes a single message entity through the DAO's Room adapters, each write inside its own
 * transaction. Variants 0 and 1 insert with two different insertion adapters and return the new
 * row id as a Long. Any other variant passes the entity to deletionOrUpdateAdapter and returns the
 * affected row count as an Integer. The transaction is marked successful only after the adapter
 * returns, so a thrown exception rolls the write back in endTransaction.
 */
package app.messages.dao;

import androidx.room.RoomDatabase;

import com.zoho.livechat.android.modules.messages.data.local.entities.MessageEntity;

import java.util.concurrent.Callable;

public final class MessageInsertCallable implements Callable {
    // Selects which DAO operation call() runs.
    public final int variant;
    public final MessageDaoImpl dao;
    public final MessageEntity entity;

    public MessageInsertCallable(MessageDaoImpl messageDaoImpl, MessageEntity messageEntity, int variant) {
        this.variant = variant;
        this.dao = messageDaoImpl;
        this.entity = messageEntity;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                roomDatabase.beginTransaction();
                try {
                    // insertAndReturnId returns the SQLite row id of the inserted row, boxed here
                    // as a Long.
                    Long insertedId = Long.valueOf(messageDaoImpl.insertionAdapter.insertAndReturnId(this.entity));
                    roomDatabase.setTransactionSuccessful();
                    return insertedId;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            case 1: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                roomDatabase.beginTransaction();
                try {
                    // This branch differs from variant 0 only in the adapter used, so any
                    // difference in conflict handling comes from that adapter.
                    Long insertedId = Long.valueOf(messageDaoImpl.secondaryInsertionAdapter.insertAndReturnId(this.entity));
                    roomDatabase.setTransactionSuccessful();
                    return insertedId;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
            default: {
                MessageDaoImpl messageDaoImpl = this.dao;
                RoomDatabase roomDatabase = messageDaoImpl.database;
                roomDatabase.beginTransaction();
                try {
                    // handle returns how many rows the adapter changed for this entity.
                    int affectedRows = messageDaoImpl.deletionOrUpdateAdapter.handle(this.entity);
                    roomDatabase.setTransactionSuccessful();
                    return Integer.valueOf(affectedRows);
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
