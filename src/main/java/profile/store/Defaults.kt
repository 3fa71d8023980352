package profile.store

import androidx.room.Room
import app.util.AppContextHolder
import com.solredex.pk.bg.VPNService
import com.solredex.pk.database.preference.KeyValueDatabase
import com.solredex.pk.database.preference.KeyValueEntity
import keyvaluestore.KeyValueDao
import kotlin.reflect.KProperty

/**
 * The app's VPN settings, kept in the key-value store (settings.db). Each setting reads its
 * stored value, or its default while nothing is stored.
 */
object Defaults {
    const val MODE_VPN = "vpn"
    const val MODE_NORMAL = "normal"

    private val database: KeyValueDatabase by lazy {
        val context = AppContextHolder.context
        context.getDatabasePath("settings.db").parentFile?.mkdirs()
        Room.databaseBuilder(context, KeyValueDatabase::class.java, "settings.db")
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .enableMultiInstanceInvalidation()
            .setQueryExecutor(TaskExecutor(1))
            .build()
    }

    private val dao: KeyValueDao
        get() = database.keyValueDao()

    /** One stored setting: its key, its default and how its value is encoded. */
    class StoredSetting<T>(
        private val key: String,
        private val default: T,
        private val decode: (KeyValueEntity) -> T,
        private val encode: (String, T) -> KeyValueEntity,
    ) {
        fun read(property: KProperty<*>): T = dao.get(key)?.let(decode) ?: default

        fun getValue(property: KProperty<*>): T = read(property)

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = read(property)

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            dao.put(encode(key, value))
        }
    }

    private fun long(key: String, default: Long) =
        StoredSetting(key, default, KeyValueEntity::long, KeyValueEntity.Companion::ofLong)

    private fun int(key: String, default: Int) =
        StoredSetting(key, default, { it.long().toInt() }, { k, v -> KeyValueEntity.ofLong(k, v.toLong()) })

    private fun boolean(key: String, default: Boolean) =
        StoredSetting(key, default, KeyValueEntity::boolean, KeyValueEntity.Companion::ofBoolean)

    private fun string(key: String, default: String) =
        StoredSetting(key, default, KeyValueEntity::string, KeyValueEntity.Companion::ofString)

    private fun stringSet(key: String, default: Set<String>) =
        StoredSetting(key, default, KeyValueEntity::stringSet, KeyValueEntity.Companion::ofStringSet)

    @JvmField
    val selectedProfileSetting = long("selected_profile", -1L)

    @JvmField
    val modeSetting = string("service_mode", MODE_VPN)

    @JvmField
    val dynamicNotificationSetting = boolean("dynamic_notification", true)

    /**
     * Whether the data-privacy consent is shown when the main screen opens: until the user has
     * agreed, so the consent comes before the first connect.
     */
    @JvmField
    val showOnStart = boolean("show_on_start", true)

    @JvmField
    val perAppProxyModeSetting = int("per_app_proxy_mode", 1)

    @JvmField
    val perAppProxyListSetting = stringSet("per_app_proxy_list", emptySet())

    @JvmField
    val perAppProxyUpdateOnChangeSetting = int("per_app_proxy_update_on_change", 0)

    @JvmField
    val perAppProxyEnabledSetting = boolean("per_app_proxy_enabled", false)

    @JvmField
    val startedByUserSetting = boolean("started_by_user", false)

    var selectedProfile by selectedProfileSetting
    var serviceMode by modeSetting
    var dynamicNotification by dynamicNotificationSetting
    var showConsentOnStart by showOnStart
    var perAppProxyMode by perAppProxyModeSetting
    var perAppProxyList by perAppProxyListSetting
    var perAppProxyUpdateOnChange by perAppProxyUpdateOnChangeSetting

    /** Whether the per-app proxy is on. */
    var setting by perAppProxyEnabledSetting

    /** Set when the user started the VPN, so the main screen starts it again on launch. */
    var startedByUser by startedByUserSetting

    /** The settings in the order callers index them (1 is the service mode, 3 showOnStart). */
    @JvmField
    val settingProperties: Array<KProperty<*>> = arrayOf(
        Defaults::selectedProfile,
        Defaults::serviceMode,
        Defaults::dynamicNotification,
        Defaults::showConsentOnStart,
        Defaults::perAppProxyMode,
        Defaults::perAppProxyList,
        Defaults::perAppProxyUpdateOnChange,
        Defaults::setting,
        Defaults::startedByUser,
    )

    /** The service that runs the VPN; it serves every mode and opens a tun when the config has one. */
    @JvmStatic
    fun serviceClass(): Class<*> = VPNService::class.java
}
