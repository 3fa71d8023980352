/*
 * Turns a displayed mode label into a PerAppProxyMode and saves that mode's numeric code in
 * Defaults.perAppProxyMode. A label that matches none of the three resource strings is treated as
 * Disabled.
 */
package app.proxy.scan

import com.solredex.pk.ui.profileoverride.ProfileOverrideActivity
import constants.PerAppProxyMode
import profile.store.Defaults

internal class ProxyModeSaver(
    private val activity: ProfileOverrideActivity,
    private val value: String
) {
    suspend fun save() {
        val state = when (value) {
            activity.getString(2131886336) -> PerAppProxyMode.Disabled
            activity.getString(2131886118) -> PerAppProxyMode.Select
            activity.getString(2131886115) -> PerAppProxyMode.Deselect
            else -> PerAppProxyMode.Disabled
        }

        // The codes do not follow the order of the label checks: Disabled saves 0, Deselect saves
        // 1, and Select saves 2.
        val storedValue = when (state) {
            PerAppProxyMode.Disabled -> 0
            PerAppProxyMode.Select -> 2
            PerAppProxyMode.Deselect -> 1
        }

        Defaults.perAppProxyMode = storedValue
    }
}
