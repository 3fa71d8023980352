package chatresults

import com.zoho.livechat.android.models.SalesIQChat

/** Why a chat could not be started or opened. */
sealed class ChatError(val code: Int, val message: String) {
    /** No conversation stands under the id. */
    object ChatUnavailable : ChatError(600, "The chat is unavailable")

    /** The pre-chat form still has questions to answer before the chat starts. */
    object FormPending : ChatError(601, "The form is not completed yet")
}

/** A failure the chat server reported, with its code. */
class ChatApiError(val code: Int, val message: String?)

/** The outcome of starting a chat: the conversation, or why there is none. */
class ChatResult private constructor(
    val chat: SalesIQChat?,
    val error: ChatError?,
    val apiError: ChatApiError?,
) {
    constructor(chat: SalesIQChat) : this(chat, null, null)
    constructor(error: ChatError) : this(null, error, null)
    constructor(apiError: ChatApiError) : this(null, null, apiError)

    val isSuccess: Boolean get() = chat != null

    val errorCode: Int? get() = error?.code ?: apiError?.code

    val errorMessage: String? get() = error?.message ?: apiError?.message
}
