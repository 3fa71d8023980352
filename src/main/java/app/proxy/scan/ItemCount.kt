package app.proxy.scan

import android.content.pm.ApplicationInfo

/**
 * One row of the per-app proxy list: an installed app that asks for network access. Apps that
 * share a user id each get their own row with the same [uid].
 */
class ItemCount(
    @JvmField val uid: Int,
    @JvmField val packageName: String,
    @JvmField val label: String,
    @JvmField val info: ApplicationInfo,
) {
    /** The Linux user id the app runs under; the per-app selection is kept by it. */
    fun appUid(): Int = uid
}
