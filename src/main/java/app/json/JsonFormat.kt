package app.json

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * A JSON value as plain Kotlin values: strings, booleans and numbers as themselves, arrays as lists,
 * objects as maps, and JSON null as null.
 */
fun JsonElement?.format(): Any? = when (this) {
    null -> null
    is JsonPrimitive -> when {
        isBoolean -> asBoolean
        isNumber -> asNumber
        else -> asString
    }
    is JsonArray -> map { it.format() }
    is JsonObject -> entrySet().associate { (key, value) -> key to value.format() }
    else -> null
}
