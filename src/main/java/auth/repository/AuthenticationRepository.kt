package auth.repository

import android.content.SharedPreferences

/**
 * The visitor's sign-in to the chat: the user id the host app registered and the access token
 * the chat server gave for it. Kept in [preferences] so it survives restarts.
 */
class AuthenticationRepository(private val preferences: SharedPreferences) {

    /** Registers [userId] as the signed-in visitor; a new user drops the old user's token. */
    fun login(userId: String) {
        require(userId.isNotBlank()) { "userId is blank" }
        val editor = preferences.edit()
        if (preferences.getString(KEY_USER_ID, null) != userId) {
            editor.remove(KEY_ACCESS_TOKEN)
        }
        editor.putString(KEY_USER_ID, userId).apply()
    }

    fun logout() {
        preferences.edit().remove(KEY_USER_ID).remove(KEY_ACCESS_TOKEN).apply()
    }

    fun getUserId(): String? = preferences.getString(KEY_USER_ID, null)

    fun isLoggedIn(): Boolean = getUserId() != null

    fun saveAccessToken(token: String?) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, token).apply()
    }

    fun getAccessToken(): String? = preferences.getString(KEY_ACCESS_TOKEN, null)

    companion object {
        const val KEY_USER_ID = "siq_auth_user_id"
        const val KEY_ACCESS_TOKEN = "siq_auth_access_token"
    }
}
