/*
 * Binds a Profile onto Room's update statement for the profiles table, re-serializing its settings
 * blob with DeviceTypes; the repository's update runs it in a transaction and gets back the
 * changed row count.
 */
package profile.store;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import codec.DeviceTypes;

import com.solredex.pk.database.Profile;
import com.solredex.pk.database.ProfileDatabase_Impl;

public final class ProfileUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public final ProfileDao dao;

    public ProfileUpdateAdapter(ProfileDao daos, ProfileDatabase_Impl database) {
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
        // The id fills both SET id and the WHERE key, so id 3 yields SET id = 3 WHERE id = 3: the
        // row is matched by id and keeps it.
        statement.bindLong(5, profile.id);
    }

    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `profiles` SET `id` = ?,`userOrder` = ?,`name` = ?,`typed` = ? WHERE `id` = ?";
    }
}
