/*
 * Room open-helper hooks for the profiles database at schema version 1: they create and drop the
 * profiles table, forward lifecycle events to the database's registered callbacks, and check on
 * open that the stored table has the expected shape. Room's open helper decides which hook runs
 * and when. onOpen wires the database instance and its invalidation tracker before any callback
 * sees it.
 */
package profile.store;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.solredex.pk.database.ProfileDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ProfileSchemaDelegate extends RoomOpenHelper.Delegate {
    public final ProfileDatabase_Impl profileDatabase;

    public ProfileSchemaDelegate(ProfileDatabase_Impl database) {
        // 1 is the schema version handed to Room for migration decisions.
        super(1);
        this.profileDatabase = database;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase database) {
        // This column layout must agree with onValidateSchema and with the adapters' SQL, or
        // validation fails on the next open.
        database.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userOrder` INTEGER NOT NULL, `name` TEXT NOT NULL, `typed` BLOB NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash Room compares on open to detect a changed schema; it
        // must change whenever the table definition does.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7bfa362ec191b0a18660e615da81e46')");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS `profiles`");
        // After the drop, each callback is told of a destructive migration; a null list means none
        // were registered.
        List list = ProfileDatabase_Impl.callbacksOf(this.profileDatabase);
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(database);
            }
        }
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase database) {
        List list = ProfileDatabase_Impl.callbackListOf(this.profileDatabase);
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((RoomDatabase.Callback) iterator.next()).onCreate(database);
            }
        }
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase database) {
        ProfileDatabase_Impl profileDatabase = this.profileDatabase;
        // Attached before the tracker starts and before callbacks run, so a callback that queries
        // finds a ready database.
        ProfileDatabase_Impl.attachDatabase(profileDatabase, database);
        ProfileDatabase_Impl.initInvalidationTracker(profileDatabase, database);
        List list = ProfileDatabase_Impl.registeredCallbacksOf(profileDatabase);
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ((RoomDatabase.Callback) iterator.next()).onOpen(database);
            }
        }
    }

    @Override
    public final void onPostMigrate(SupportSQLiteDatabase database) {
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase database) {
        // Removes full-text-search sync triggers before a migration, as Room's standard
        // pre-migration step.
        DBUtil.dropFtsSyncTriggers(database);
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
        HashMap<String, TableInfo.Column> map = new HashMap<>(4);
        // Column arguments are name, type, not-null, primary-key position (1 for id, 0 for the
        // rest), default value and how the column was defined.
        map.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        map.put("userOrder", new TableInfo.Column("userOrder", "INTEGER", true, 0, null, 1));
        map.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        map.put("typed", new TableInfo.Column("typed", "BLOB", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        TableInfo tableInfo = new TableInfo("profiles", map, foreignKeys, indices);
        TableInfo read = TableInfo.read(database, "profiles");
        // On mismatch the message carries both the expected and the found table description, and a
        // false result stops Room from opening the database.
        if (!tableInfo.equals(read)) {
            return new RoomOpenHelper.ValidationResult(false, "profiles(com.solredex.pk.database.Profile).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
