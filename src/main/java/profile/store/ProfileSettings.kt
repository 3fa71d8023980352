package profile.store

import profiles.ProfileSourceType
import java.util.Date

/**
 * The typed part of a profile: its source, the path of its config file and, for a remote profile,
 * the URL it is fetched from and how it is kept up to date. Stored as bytes (codec.DeviceTypes).
 */
class ProfileSettings {
    var type: ProfileSourceType = ProfileSourceType.Local
    var path: String = ""
    var remoteUrl: String = ""
    var lastUpdated: Date = Date(0)
    var autoUpdate: Boolean = false

    /** Minutes between automatic updates of a remote profile. */
    var autoUpdateInterval: Int = 60
}
