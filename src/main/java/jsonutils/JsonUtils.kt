package jsonutils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The element's text when it is a JSON string, number or flag; null otherwise. */
fun JsonElement?.asStringOrNull(): String? =
    if (this != null && isJsonPrimitive) asString else null

/** The element as an object: itself, or the object a JSON string holds; null otherwise. */
fun JsonElement?.toJsonObjectOrNull(): JsonObject? = when {
    this == null || isJsonNull -> null
    isJsonObject -> asJsonObject
    isJsonPrimitive && asJsonPrimitive.isString -> runCatching { JsonParser.parseString(asString) }.getOrNull()
        ?.takeIf { it.isJsonObject }?.asJsonObject
    else -> null
}
