package util

object BooleanUtils {
    @JvmStatic
    fun orFalse(value: Boolean?): Boolean = value ?: false
}
