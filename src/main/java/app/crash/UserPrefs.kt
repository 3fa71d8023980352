/*
 * Wraps the "TVPrefs" preferences file, storing the token, user, groups, settings and configs as
 * strings, with structured values serialized as JSON through Gson. Both accessors open the same
 * file: getMainPrefs in multi-process mode is used mostly for reads, and getConfigPrefs in private
 * mode mostly for writes. Writes commit synchronously, except saveGroups, which applies
 * asynchronously.
 */
package app.crash

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.util.AppContextHolder
import com.google.gson.Gson
import com.solredex.pk.entity.User

internal object UserPrefs {

    @JvmStatic
    fun getMainPrefs(): SharedPreferences = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)

    @JvmStatic
    fun getConfigPrefs(): SharedPreferences = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE)

    internal fun saveToken(token: String) {
        getMainPrefs().edit(commit = true) { putString("token", token) }
    }

    internal fun hasToken(): Boolean = !getMainPrefs().getString("token", null).isNullOrEmpty()

    /** Signed in: a stored token, a guest's included (the guest bind reminder is for those without an email). */
    internal fun isLogin(): Boolean = hasToken()

    @JvmStatic
    fun getApiUrl(): String? = getMainPrefs().getString("api_url", "")

    internal fun getCurrentUser(): User.UserBasicInfo? {
        val str = getMainPrefs().getString("user", "")
        if (str.isNullOrBlank()) return null
        // Malformed JSON yields null instead of throwing.
        return runCatching { Gson().fromJson(str, User.UserBasicInfo::class.java) }.getOrNull()
    }

    internal fun saveUser(user: User.UserBasicInfo) {
        getConfigPrefs().edit(commit = true) { putString("user", Gson().toJson(user)) }
    }

    @JvmStatic
    fun getGroups(): List<*> {
        val data = getConfigPrefs().getString("Groups", "")
        // Empty or missing data gives an empty list; otherwise the JSON is parsed as a list of
        // groups, which may contain nulls.
        return if (android.text.TextUtils.isEmpty(data).not() && data != null && data.isNotEmpty()) {
            val listType = object : com.google.gson.reflect.TypeToken<List<com.solredex.pk.entity.User.Group?>?>() {
            }.type
            Gson().fromJson<List<com.solredex.pk.entity.User.Group?>>(data, listType)
        } else {
            emptyList<Any>()
        }
    }

    internal fun getAppSettings(): User.AppSettings? {
        val str = getMainPrefs().getString("settings", "")
        // Gson returns null for an empty string, so a missing value gives null; malformed JSON
        // throws here, unlike in getCurrentUser.
        return Gson().fromJson(str, User.AppSettings::class.java)
    }

    internal fun getDefaultGroup(): User.Group? {
        val str = getMainPrefs().getString("Groups_def", "")
        return if (str.isNullOrEmpty()) null else Gson().fromJson(str, User.Group::class.java)
    }

    internal fun saveDefaultGroup(group: User.Group) {
        getConfigPrefs().edit(commit = true) { putString("Groups_def", Gson().toJson(group)) }
    }

    internal fun getGroupConfig(groupName: String?): String? {
        // Keys use the trimmed name, so " EU " maps to "group_config_EU" and save and get agree;
        // blank names return null.
        val normalizedGroupName = groupName?.trim().orEmpty()
        if (normalizedGroupName.isBlank()) return null
        return getMainPrefs().getString("group_config_$normalizedGroupName", null)?.takeIf(String::isNotBlank)
    }

    internal fun saveGroupConfig(groupName: String?, rawConfig: String) {
        val normalizedGroupName = groupName?.trim().orEmpty()
        // Blank names or blank configs are ignored, and any stored value is left unchanged.
        if (normalizedGroupName.isBlank() || rawConfig.isBlank()) return
        getConfigPrefs().edit(commit = true) { putString("group_config_$normalizedGroupName", rawConfig) }
    }

    internal fun saveDefaultGroupNode(nodeName: String?) {
        getConfigPrefs().edit(commit = true) {
            // A null or blank name removes the key instead of storing it.
            if (nodeName.isNullOrBlank()) {
                remove("Groups_def_node")
            } else {
                putString("Groups_def_node", nodeName)
            }
        }
    }

    internal fun getIpInfo(): User.IpInfo? {
        val str = getMainPrefs().getString("ips", "")
        if (str.isNullOrEmpty()) return null
        val type = object : com.google.gson.reflect.TypeToken<User.IpInfo?>() {
        }.type
        return Gson().fromJson<User.IpInfo?>(str, type)
    }

    internal fun saveConfig(rawConfig: String) {
        getConfigPrefs().edit(commit = true) { putString("config", rawConfig) }
    }

    internal fun saveGroups(groups: List<*>) {
        // Uses apply, so the write finishes in the background, unlike the other savers.
        getConfigPrefs().edit {
            putString("Groups", Gson().toJson(groups))
        }
    }

    @JvmStatic
    internal fun isPremiumActive(): Boolean {
        val user = kotlin.runCatching { getCurrentUser() }.getOrNull() ?: return false
        // Stricter than UserStatus.isPaid: only "1" counts, so isPay "true" returns false here. A
        // failing user read also gives false.
        val paid = (user.isPay ?: "").trim() == "1"
        val expired = UserStatus.isExpired(user)
        return paid && !expired && UserStatus.isPayDurType(user)
    }

}
