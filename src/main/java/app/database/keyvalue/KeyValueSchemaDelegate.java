/*
 * Room open-helper delegate for the version-1 key-value database, which holds the single table
 * KeyValueEntity. Room calls createAllTables on a new file and onValidateSchema to compare the
 * table on disk with the expected one. It calls onCreate, onOpen and dropAllTables at the matching
 * lifecycle points, and each of these forwards to a list of RoomDatabase.Callback objects taken
 * from the database. onOpen first attaches the SupportSQLiteDatabase and starts invalidation
 * tracking, and only then runs those callbacks.
 */
package app.database.keyvalue;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.solredex.pk.database.preference.KeyValueDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class KeyValueSchemaDelegate extends RoomOpenHelper.Delegate {
    public final KeyValueDatabase_Impl database;

    public KeyValueSchemaDelegate(KeyValueDatabase_Impl owner) {
        // Schema version 1; Room compares it with the version stored in the file to decide whether
        // to migrate.
        super(1);
        this.database = owner;
    }

    /**
     * Each row holds a unique text key, an integer valueType and a byte value, all NOT NULL, with
     * key as the primary key.
     */
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // Create the key-value table for typed storage.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `KeyValueEntity` (`key` TEXT NOT NULL, "
            + "`valueType` INTEGER NOT NULL, `value` BLOB NOT NULL, "
            + "PRIMARY KEY(`key`))"
        );
        // Create room_master_table and write the identity hash.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
            + "identity_hash TEXT)"
        );
        // Room checks this stored identity hash against the compiled schema when opening. The
        // fixed row id keeps a single row, which is replaced each time tables are created.
        db.execSQL(
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) "
            + "VALUES(42, 'c20dc7fa2a9489b6f52aafe18f86ecea')"
        );
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops only the entity table, then lets each callback react to the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `KeyValueEntity`");
        List callbacks = KeyValueDatabase_Impl.callbacksOf(database);
        // No callbacks run when the list is null.
        if (callbacks != null) {
            int i = 0;
            int size = callbacks.size();
            while (i < size) {
                // Callbacks run in list order over the size taken before the loop.
                RoomDatabase.Callback cb = (RoomDatabase.Callback) callbacks.get(i);
                cb.onDestructiveMigration(db);
                i++;
            }
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        List callbacks = KeyValueDatabase_Impl.callbackListOf(database);
        if (callbacks != null) {
            int i = 0;
            int size = callbacks.size();
            while (i < size) {
                RoomDatabase.Callback cb = (RoomDatabase.Callback) callbacks.get(i);
                cb.onCreate(db);
                i++;
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // Attaching the handle and starting invalidation tracking come before user callbacks, so
        // those callbacks see an attached, tracked database.
        KeyValueDatabase_Impl.attachDatabase(database, db);
        KeyValueDatabase_Impl.initInvalidationTracker(database, db);
        List callbacks = KeyValueDatabase_Impl.registeredCallbacksOf(database);
        if (callbacks != null) {
            int i = 0;
            int size = callbacks.size();
            while (i < size) {
                RoomDatabase.Callback cb = (RoomDatabase.Callback) callbacks.get(i);
                cb.onOpen(db);
                i++;
            }
        }
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {}

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before a migration changes tables. This schema
        // declares no FTS tables, but the call is kept in the migration path.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected columns: key is the sole primary key at position 1; all three columns are NOT
        // NULL with no default. The two empty sets mean no foreign keys or indices are expected.
        HashMap columns = new HashMap(3);
        columns.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        columns.put("valueType", new TableInfo.Column("valueType", "INTEGER", true, 0, null, 1));
        columns.put("value", new TableInfo.Column("value", "BLOB", true, 0, null, 1));
        TableInfo expected = new TableInfo("KeyValueEntity", columns, new HashSet(0), new HashSet(0));
        TableInfo actual = TableInfo.read(db, "KeyValueEntity");
        // Any difference, including an extra column, fails validation, and the message built below
        // shows the expected and found tables side by side.
        if (expected.equals(actual)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("KeyValueEntity(com.solredex.pk.database.preference.KeyValueEntity).\n Expected:\n");
        sb.append(expected);
        sb.append("\n Found:\n");
        sb.append(actual);
        return new RoomOpenHelper.ValidationResult(false, sb.toString());
    }
}
