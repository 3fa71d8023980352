/*
 * Static entry point for profile storage: each call takes the DAO from a lazily built database,
 * runs its SQL on the calling thread, and turns rows into Profile objects with the typed blob
 * decoded by DeviceTypes. Writes run in a transaction through the DAO's insert, update and delete
 * adapters, then invoke every listener in callbacks. Insert notifies only after the transaction
 * returns normally, while update and delete notify from a finally block, so their listeners also
 * fire when the write throws. Each call first asserts the caller is not inside a suspending
 * transaction.
 */
package profile.store;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.startup.ServiceFactory;

import codec.DeviceTypes;

import com.solredex.pk.database.Profile;
import com.solredex.pk.database.ProfileDatabase;
import com.solredex.pk.database.ProfileDatabase_Impl;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public abstract class ProfileRepository {
    // Listeners invoked after profiles change
    public static final ArrayList callbacks = new ArrayList();
    /**
     * Built on the first getValue through ServiceFactory(7), then reused by every later call.
     */
    public static final kotlin.Lazy database = kotlin.LazyKt.lazy(new ServiceFactory(7));

    public static ProfileDatabase getDatabase() {
        return (ProfileDatabase) database.getValue();
    }

    /**
     * Returns every profile ordered by userOrder ascending; an empty table gives an empty list,
     * and a missing column makes getColumnIndexOrThrow throw.
     */
    public static ArrayList getAll() {
        ProfileDao dao = getDatabase().profileDao();
        String sql = "select * from profiles order by userOrder asc";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        ProfileDatabase_Impl db = (ProfileDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, _statement, false, null);

        try {
            Cursor _cursor = cursor;
            int idIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int userOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "userOrder");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "typed");
            // Sized to the row count up front so adding rows never grows the list.
            ArrayList arrayList = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long userOrder = cursor.getLong(userOrderIndex);
                String name = cursor.getString(nameIndex);
                byte[] byteArray = cursor.getBlob(dataIndex);
                ProfileSettings typedData = DeviceTypes.fromBytes(byteArray);
                Profile profile = new Profile(id, userOrder, name, typedData);
                arrayList.add(profile);
            }

            return arrayList;
        } finally {
            // Cursor and pooled statement are released even when decoding a blob throws; release
            // hands the query back to Room's pool.
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when no row has the id; id is the primary key, so at most one row can match.
     */
    public static Profile findById(long id) {
        ProfileDao dao = getDatabase().profileDao();
        String sql = "SELECT * FROM profiles WHERE id = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        _statement.bindLong(1, id);
        ProfileDatabase_Impl db = (ProfileDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, _statement, false, null);

        try {
            Cursor _cursor = cursor;
            int idIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int userOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "userOrder");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int typedIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "typed");
            Profile result = null;

            if (cursor.moveToFirst()) {
                long id_retrieved = cursor.getLong(idIndex);
                long userOrder = cursor.getLong(userOrderIndex);
                String name = cursor.getString(nameIndex);
                byte[] byteArray = cursor.getBlob(typedIndex);
                ProfileSettings typedData = DeviceTypes.fromBytes(byteArray);
                result = new Profile(id_retrieved, userOrder, name, typedData);
            }

            return result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * MAX over an empty table is NULL, and NULL + 1 is NULL, which maps to 0; with orders 0, 2 and
     * 7 the result is 8.
     */
    public static Long getNextUserOrder() {
        ProfileDao dao = getDatabase().profileDao();
        String sql = "SELECT MAX(userOrder) + 1 FROM profiles";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        ProfileDatabase_Impl db = (ProfileDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, _statement, false, null);

        try {
            Long maxResult = null;
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    maxResult = cursor.getLong(0);
                }
            }

            if (maxResult == null) {
                return 0L;
            }
            return maxResult;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    public static void insert(Profile profile) {

        // Overwritten by the insert; if the insert throws, the exception leaves the method before
        // this value is used.
        long profile_id = 0L;
        ProfileDao dao = getDatabase().profileDao();

        ProfileDatabase_Impl db = (ProfileDatabase_Impl) dao.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();

        try {
            ProfileInsertAdapter insertAdapter = (ProfileInsertAdapter) dao.insertAdapter;
            // Returns the rowid of the new row, which is the stored id, including the one SQLite
            // picked when the profile's id was 0.
            profile_id = insertAdapter.insertAndReturnId(profile);
            // Without this mark endTransaction rolls the insert back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Written back only after commit, so the caller's object carries the id the database
        // assigned.
        profile.id = profile_id;
        // Iterates over a copy, so a listener may add or remove listeners without breaking this
        // pass; listeners run only when the insert did not throw.
        Iterator callback_iterator = CollectionsKt.toList(callbacks).iterator();
        while (callback_iterator.hasNext()) {
            ((Function0) callback_iterator.next()).invoke();
        }
    }


    public static Integer update(Profile profile) {

        int rows_affected = 0;

        try {
            ProfileDao dao = getDatabase().profileDao();

            ProfileDatabase_Impl db = (ProfileDatabase_Impl) dao.database;
            db.assertNotSuspendingTransaction();
            db.beginTransaction();

            try {
                ProfileUpdateAdapter updateAdapter = (ProfileUpdateAdapter) dao.updateAdapter;
                // handle returns the rows changed, 0 when no profile has this id.
                rows_affected = updateAdapter.handle(profile);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            // Runs whether or not the update succeeded, before any exception from it propagates.
            Iterator callback_iterator = CollectionsKt.toList(callbacks).iterator();
            while (callback_iterator.hasNext()) {
                ((Function0) callback_iterator.next()).invoke();
            }
        }

        return rows_affected;

    }

    public static Integer delete(Profile profile) {

        int rows_affected = 0;

        try {
            ProfileDao dao = getDatabase().profileDao();

            ProfileDatabase_Impl db = (ProfileDatabase_Impl) dao.database;
            db.assertNotSuspendingTransaction();
            db.beginTransaction();

            try {
                // Relies on the mode-0 instance, whose SQL deletes by id; handle returns 1 when
                // the row existed and 0 otherwise.
                ProfileMutationAdapter mutationAdapter = (ProfileMutationAdapter) dao.deleteAdapter;
                rows_affected = mutationAdapter.handle(profile);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            // As in update, listeners fire even when the delete throws.
            Iterator callback_iterator = CollectionsKt.toList(callbacks).iterator();
            while (callback_iterator.hasNext()) {
                ((Function0) callback_iterator.next()).invoke();
            }
        }

        return rows_affected;

    }
}
