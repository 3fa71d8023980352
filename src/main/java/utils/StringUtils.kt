package utils

object StringUtils {
    /** [value] without leading and trailing white space, or null when nothing is left. */
    @JvmStatic
    fun trimToNull(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }
}
