package app.common.repository

import chatapi.ChatApiClient
import channel.ChannelProvider
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import commonentities.DebugInfoData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import status.CallStatus
import util.FormCache
import util.FormKeys

/**
 * What the chat screens share: the pre-chat form of the current status and the question of it
 * asked now (a conversation form asks them one by one), and the debug log upload.
 */
class CommonRepository private constructor() {

    fun getForm(status: CallStatus?): Form? = ChannelProvider.getForm(status)

    /** The form question waiting for the visitor's answer, or null. */
    fun getCurrentFormMessage(): Form.Message? = FormCache.getInstance().pendingMessage

    fun setCurrentFormMessage(message: Form.Message?) {
        FormCache.getInstance().pendingMessage = message
    }

    /**
     * Moves the conversation form of [status] on: with [answered], past the question asked now
     * (its answer is [content]); otherwise to its first question. The question to ask next is
     * returned (null: the form is done).
     */
    fun syncForm(answered: Boolean, content: String?, status: CallStatus?): SalesIQResult<Form.Message?> = SalesIQResult.of {
        val questions = getForm(status)?.messages.orEmpty()
        val current = getCurrentFormMessage()
        val next = when {
            !answered || current == null -> questions.firstOrNull()
            current.meta?.isSkippable != true && content.isNullOrBlank() ->
                throw IllegalArgumentException("The question needs an answer")
            else -> questions.getOrNull(questions.indexOfFirst { it.id == current.id } + 1)
        }
        setCurrentFormMessage(next)
        next
    }

    /** Drops the cached form of [status] (all forms when null) and the question asked now. */
    fun clearForm(status: CallStatus?) {
        val cache = FormCache.getInstance()
        if (status == null) {
            cache.forms = null
        } else {
            cache.forms?.remove(FormKeys.keyOf(status))
        }
        cache.pendingMessage = null
    }

    /** Sends the visitor's chat logs to the chat server. */
    suspend fun logDebugInfo(data: DebugInfoData): SalesIQResult<Unit> = withContext(Dispatchers.IO) {
        SalesIQResult.of {
            val body = ChatApiClient.gson.toJson(data).toRequestBody("application/json".toMediaType())
            val response = ChatApiClient.logApi().uploadDebugInfo(ChatApiClient.screenName(), body)
            ChatApiClient.unwrap(response)
            Unit
        }
    }

    companion object {
        @Volatile
        private var instance: CommonRepository? = null

        @JvmStatic
        fun getInstance(): CommonRepository =
            instance ?: synchronized(this) { instance ?: CommonRepository().also { instance = it } }
    }
}
