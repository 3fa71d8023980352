/*
 * Binds a profile's four fields onto Room's insert statement for the profiles table, with the
 * settings object serialized to a blob through DeviceTypes; the repository's insert runs it inside
 * a transaction and reads back the new row id.
 */
package profile.store;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import codec.DeviceTypes;

import com.solredex.pk.database.Profile;
import com.solredex.pk.database.ProfileDatabase_Impl;

public final class ProfileInsertAdapter extends EntityInsertionAdapter {
    public final ProfileDao dao;

    public ProfileInsertAdapter(ProfileDao daos, ProfileDatabase_Impl database) {
        super(database);
        this.dao = daos;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        Profile profile = (Profile) obj;
        statement.bindLong(1, profile.id);
        statement.bindLong(2, profile.userOrder);
        statement.bindString(3, profile.name);
        byte[] typedBytes = DeviceTypes.toBytes(profile.typed);
        statement.bindBlob(4, typedBytes);
    }

    @Override
    public final String createQuery() {
        // nullif turns a bound id of 0 into NULL so SQLite assigns the next autoincrement id: id 0
        // gets a new rowid, while id 5 stays 5 and aborts if that row exists.
        return "INSERT OR ABORT INTO `profiles` (`id`,`userOrder`,`name`,`typed`) VALUES (nullif(?, 0),?,?,?)";
    }
}
