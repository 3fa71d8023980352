package timezone

/**
 * Told of the time zone picked in the time zone list: the map holds its "gmt" offset label
 * (e.g. "GMT+05:30") and its "name" (the zone's id, e.g. "Asia/Kolkata").
 */
interface TimezoneInfoListener {
    fun setTimezoneInfo(map: Map<String?, Any?>)
}
