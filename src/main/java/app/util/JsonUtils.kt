package app.util

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

object JsonUtils {

    /** Parses JSON text to a tree; throws JsonSyntaxException on malformed text. */
    @JvmStatic
    fun parse(json: String): JsonElement = JsonParser.parseString(json)

    /** Maps a JSON tree to [type] with the given Gson; a JSON null gives null. */
    @JvmStatic
    fun <T> fromJson(gson: Gson, json: JsonElement?, type: Class<T>): T = gson.fromJson(json, type)

    /** Maps JSON text to [type] with the given Gson. */
    @JvmStatic
    fun <T> fromJson(gson: Gson, json: String?, type: Class<T>): T = gson.fromJson(json, type)
}
