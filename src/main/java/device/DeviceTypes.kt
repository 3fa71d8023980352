package device

import java.util.Locale

/** Device type names as the server reports them ("Android", " iOS ", null…), made comparable. */
object DeviceTypes {
    /** Trimmed and lower-cased; a missing type gives an empty string. */
    fun normalize(type: String?): String = type?.trim()?.lowercase(Locale.ROOT).orEmpty()
}
