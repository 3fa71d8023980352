package util

import com.google.gson.Gson
import java.lang.reflect.Type

object GsonUtils {
    /** [json] read as [type]; null for null or blank text. */
    @JvmStatic
    fun fromJson(gson: Gson, json: String?, type: Type): Any? =
        if (json.isNullOrBlank()) null else gson.fromJson<Any?>(json, type)
}
