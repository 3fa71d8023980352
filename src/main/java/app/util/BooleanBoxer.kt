package app.util

/** Turns nullable boxed values into plain ones: null reads as false, 0 or empty. */
object BooleanBoxer {
    @JvmStatic
    fun unbox(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun unbox(value: Int?): Int = value ?: 0

    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun orFalse(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun unboxInt(value: Int?): Int = value ?: 0

    @JvmStatic
    fun unboxLong(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun orZero(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun toInt(value: Int?): Int = value ?: 0

    @JvmStatic
    fun toIntOrDefault(value: Int?): Int = value ?: 0

    @JvmStatic
    fun toIntValue(value: Int?): Int = value ?: 0

    @JvmStatic
    fun toIntValue(value: Long?): Long = value ?: 0L

    /** True when [value] is present and equals [expected]. */
    @JvmStatic
    fun test(value: Int?, expected: Int): Boolean = value != null && value == expected

    @JvmStatic
    fun isNotEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    @JvmStatic
    fun isNotNullAndNotEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    @JvmStatic
    fun isNotNullOrEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    /** The number in [value], or null when it holds none. */
    @JvmStatic
    fun parseLong(value: String?): Long? = value?.trim()?.toLongOrNull()

    @JvmStatic
    fun parseInt(value: String?): Int? = value?.trim()?.toIntOrNull()
}
