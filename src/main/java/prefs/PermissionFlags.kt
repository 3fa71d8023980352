package prefs

/** Facts about the system that decide how permissions are asked for. */
object PermissionFlags {
    /** True on Xiaomi's MIUI, which has its own permission editor. */
    @JvmStatic
    val isMiui: Boolean by lazy {
        // Any reflection failure counts as not MIUI.
        val version = try {
            Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, "ro.miui.ui.version.name") as String?
        } catch (e: Exception) {
            null
        }
        !version.isNullOrBlank()
    }
}
