package util

import core.TriggersAlarmsKey

object KeyNameResolver {
    /** The name [key] is reported under. */
    @JvmStatic
    fun resolve(key: TriggersAlarmsKey): String = key.keyName
}
