package utils

import java.util.UUID

object StringUtils {
    /** [value] without leading and trailing white space, or null when nothing is left. */
    @JvmStatic
    fun trimToNull(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }

    /** An id that stands for [value]: the same text always gives the same id. */
    @JvmStatic
    fun createId(value: String?): String = UUID.nameUUIDFromBytes((value ?: "").toByteArray()).toString()
}
