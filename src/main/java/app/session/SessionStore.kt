package app.session

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * The visitor's socket session as the last handshake left it ("sid", "screenname", "wmsid"), kept
 * where the socket's listener writes it: the app's preference file.
 */
class SessionStore(application: Application) {

    private val preferences: SharedPreferences =
        application.getSharedPreferences(application.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getSid(): String? = preferences.getString("sid", null)

    fun getScreenName(): String? = preferences.getString("screenname", null)

    fun getWmsId(): String? = preferences.getString("wmsid", null)

    fun hasSession(): Boolean = getSid() != null

    /** Forgets the session: the next connection makes a new one. */
    fun clear() {
        preferences.edit().remove("sid").remove("wmsid").remove("stime").apply()
    }

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        @Volatile
        var instance: SessionStore? = null
    }
}
