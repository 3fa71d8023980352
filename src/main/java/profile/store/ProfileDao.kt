package profile.store

import com.solredex.pk.database.ProfileDatabase_Impl

/** The statements of the profiles table; ProfileRepository runs them. */
class ProfileDao(@JvmField val database: ProfileDatabase_Impl) {
    @JvmField
    val insertAdapter = ProfileInsertAdapter(this, database)

    @JvmField
    val updateAdapter = ProfileUpdateAdapter(this, database)

    @JvmField
    val deleteAdapter = ProfileMutationAdapter(database, 0)

    @JvmField
    val deleteAll = SharedSqlStatement(database, 0)
}
