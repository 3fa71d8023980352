package com.solredex.pk.database

import profile.store.ProfileSettings

/** A row of the profiles table: a sing-box profile, its place in the list and its settings. */
class Profile(
    @JvmField var id: Long = 0L,
    @JvmField var userOrder: Long = 0L,
    @JvmField var name: String = "",
    @JvmField var typed: ProfileSettings = ProfileSettings(),
)
