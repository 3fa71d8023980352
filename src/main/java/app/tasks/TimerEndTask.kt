package app.tasks

import chatapi.ChatApiClient
import chatapi.ChatApiException
import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.common.data.remote.responses.SalesIQRestResponse
import com.zoho.livechat.android.utils.LiveChatUtil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Stops the end-of-chat timer an operator started on the chat [chatId], off the main thread: the
 * visitor is still there. [message] is what the visitor has typed so far and goes with it.
 */
class TimerEndTask(
    private val visitorId: String?,
    private val message: String?,
    private val sid: String?,
    private val chatId: String?,
) : Thread() {
    override fun run() {
        val id = chatId ?: return
        try {
            postToChatServer(
                "conversations/$id/timer/end",
                mapOf("visitor_id" to visitorId, "sid" to sid, "message" to message),
            )
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        }
    }
}

/**
 * POSTs [fields] as a JSON object to the chat server's [path] under the portal's screen name.
 * A failed status or an error envelope throws [ChatApiException] with the server's code and
 * message.
 */
internal fun postToChatServer(path: String, fields: Map<String, String?>) {
    val body = JsonObject().apply { fields.forEach { (name, value) -> addProperty(name, value) } }
    val request = Request.Builder()
        .url(ChatApiClient.baseUrl() + ChatApiClient.screenName() + "/" + path)
        .post(ChatApiClient.gson.toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType()))
        .build()
    ChatApiClient.okHttpClient().newCall(request).execute().use { response ->
        val text = response.body?.string()
        val envelope = runCatching { ChatApiClient.gson.fromJson(text, SalesIQRestResponse::class.java) }.getOrNull()
        val error = envelope?.error
        if (!response.isSuccessful || error != null) {
            throw ChatApiException(error?.code ?: response.code, error?.message ?: response.message)
        }
    }
}
