package app.util

import org.json.JSONException
import org.json.JSONObject

/**
 * Utility for parsing JSON error responses from API calls
 */
object JsonErrors {
    /** Parse the "error" object from a JSON error response */
    private fun parseErrorObject(response: String): JSONObject? =
        if (response.isNotEmpty()) {
            // Non-JSON input yields null, as does an empty string.
            val obj = try { JSONObject(response) } catch (e: JSONException) { null }
            if (obj != null && obj.has("error") && !obj.isNull("error") && obj.get("error") is JSONObject) {
                obj.getJSONObject("error")
            } else null
        } else null

    /** Extract an integer "code" field, or -1 if absent/invalid */
    fun getErrorCode(response: String): Int {
        val error = parseErrorObject(response)
        // A code stored as a string, or too large for Int, yields -1.
        return if (error != null && error.has("code")
            && !error.isNull("code") && error.get("code") is Int) {
            error.getInt("code")
        } else -1
    }

    /** Extract a string "message" field, or "" if absent/invalid */
    fun getErrorMessage(response: String): String {
        val error = parseErrorObject(response)
        // A non-string message, such as a number, yields an empty string.
        return if (error != null && error.has("message")
            && !error.isNull("message") && error.get("message") is String) {
            error.getString("message")
        } else ""
    }
}
