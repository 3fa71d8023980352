/*
 * Implements a Room database that backs a single `KeyValueEntity` table. It gives out one shared
 * KeyValueDao, created lazily under a lock. createOpenHelper connects RoomOpenHelper and
 * KeyValueSchemaDelegate to the configured SQLite helper factory. The static accessors expose the
 * callback list, the database field and invalidation-tracker setup to that delegate.
 */
package com.solredex.pk.database.preference;

import keyvaluestore.KeyValueDao;
import app.database.keyvalue.KeyValueSchemaDelegate;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class KeyValueDatabase_Impl extends KeyValueDatabase {
    /**
     * The volatile field makes a DAO constructed on one thread visible to the unlocked read in
     * keyValueDao() on other threads.
     */
    public volatile KeyValueDao keyValueDao;

    // Accessors used by the schema delegate, which lives in another package.
    public static List callbacksOf(KeyValueDatabase_Impl impl) {
        // This method, callbackListOf and registeredCallbacksOf hand back the identical mCallbacks
        // list, not copies of it.
        return impl.mCallbacks;
    }

    public static List callbackListOf(KeyValueDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void attachDatabase(KeyValueDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static void initInvalidationTracker(KeyValueDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.internalInitInvalidationTracker(database);
    }

    public static List registeredCallbacksOf(KeyValueDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final KeyValueDao keyValueDao() {
        KeyValueDao dao;
        // Double-checked locking: the unlocked check serves every call after the first. The
        // recheck under synchronized keeps two threads from each creating a KeyValueDao.
        if (this.keyValueDao != null) {
            return this.keyValueDao;
        }
        synchronized (this) {
            if (this.keyValueDao == null) {
                this.keyValueDao = new KeyValueDao(this);
            }
            dao = this.keyValueDao;
        }
        return dao;
    }

    @Override // androidx.room.RoomDatabase
    public final void clearAllTables() {
        // Throws if called on the main thread, since everything below blocks on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabaseWritableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `KeyValueEntity`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally rolls back a failed DELETE. The WAL checkpoint
            // precedes VACUUM. VACUUM is skipped while any transaction remains active, because it
            // cannot run inside one.
            super.endTransaction();
            supportSQLiteDatabaseWritableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!supportSQLiteDatabaseWritableDatabase.inTransaction()) {
                supportSQLiteDatabaseWritableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        HashMap map = new HashMap(0);
        HashMap map2 = new HashMap(0);
        // With no shadow tables or views mapped, change notifications are tracked for
        // `KeyValueEntity` alone.
        return new InvalidationTracker(this, map, map2, "KeyValueEntity");
    }

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // RoomOpenHelper becomes the SQLite callback, so creation and opening are delegated to
        // KeyValueSchemaDelegate. The database file name is taken from the configuration.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new KeyValueSchemaDelegate(this), "c20dc7fa2a9489b6f52aafe18f86ecea", "d06b310d3b5340a70c8c79962c4cfef6");
        SupportSQLiteOpenHelper.Configuration.Builder builderBuilder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builderBuilder.name(databaseConfiguration.name);
        builderBuilder.callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builderBuilder.build());
    }

    @Override // androidx.room.RoomDatabase
    public final List getAutoMigrations(Map map) {
        // No auto-migrations, and no auto-migration specs, are declared for this database.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final Map getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // The empty list records that KeyValueDao depends on no type converters.
        map.put(KeyValueDao.class, Collections.emptyList());
        return map;
    }
}
