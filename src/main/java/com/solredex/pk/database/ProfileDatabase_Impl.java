/*
 * Implements a Room database whose only table is `profiles`. Callers get a single lazily created
 * ProfileDao. createOpenHelper routes SQLite open events through RoomOpenHelper and
 * ProfileSchemaDelegate. The class declares no auto-migrations and an empty converter list for the
 * DAO. The static accessors let the delegate reach the callback list, install the opened database
 * and start invalidation tracking.
 */
package com.solredex.pk.database;

import profile.store.ProfileDao;
import profile.store.ProfileSchemaDelegate;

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

public final class ProfileDatabase_Impl extends ProfileDatabase {
    /**
     * Declared volatile so that the unlocked first read in profileDao() sees a DAO fully built by
     * another thread.
     */
    public volatile ProfileDao profileDao;

    // Accessors used by the schema delegate, which lives in another package.
    public static List callbacksOf(ProfileDatabase_Impl impl) {
        // This method, callbackListOf and registeredCallbacksOf all return the same mCallbacks
        // list object, not a copy.
        return impl.mCallbacks;
    }

    public static List callbackListOf(ProfileDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void attachDatabase(ProfileDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static void initInvalidationTracker(ProfileDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.internalInitInvalidationTracker(database);
    }

    public static List registeredCallbacksOf(ProfileDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final ProfileDao profileDao() {
        ProfileDao profileDao;
        // Uses double-checked locking. After the DAO exists, this fast path skips the lock. The
        // second null check inside the lock stops two racing threads from each building a DAO.
        if (this.profileDao != null) {
            return this.profileDao;
        }
        synchronized (this) {
            if (this.profileDao == null) {
                this.profileDao = new ProfileDao(this);
            }
            profileDao = this.profileDao;
        }
        return profileDao;
    }

    @Override // androidx.room.RoomDatabase
    public final void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
        // are blocking work.
        super.assertNotMainThread();
        SupportSQLiteDatabase supportSQLiteDatabaseWritableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            supportSQLiteDatabaseWritableDatabase.execSQL("DELETE FROM `profiles`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally, so a failed DELETE is rolled back rather than left
            // open. The WAL checkpoint runs before VACUUM. VACUUM is skipped while a transaction
            // is still active, for example when the caller holds an outer one, because it cannot
            // run inside a transaction.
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
        // Both maps are empty, so there are no shadow-table or view mappings. `profiles` is the
        // only table watched for changes.
        return new InvalidationTracker(this, map, map2, "profiles");
    }

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Installs RoomOpenHelper as the open callback, so schema creation and opening go through
        // ProfileSchemaDelegate. The database file name comes from the configuration.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new ProfileSchemaDelegate(this), "b7bfa362ec191b0a18660e615da81e46", "3f64c297dd4fd5e253bf28f78eb37aa2");
        SupportSQLiteOpenHelper.Configuration.Builder builderBuilder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builderBuilder.name(databaseConfiguration.name);
        builderBuilder.callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builderBuilder.build());
    }

    @Override // androidx.room.RoomDatabase
    public final List getAutoMigrations(Map map) {
        // This schema declares no auto-migrations, and no specs for them either.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final Map getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // ProfileDao is registered with an empty list, meaning it requires no type converters.
        map.put(ProfileDao.class, Collections.emptyList());
        return map;
    }
}
