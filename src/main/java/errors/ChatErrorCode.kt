package errors

/** Error codes of the chat server's answers that the chat screens act on. */
enum class ChatErrorCode(val code: Int) {
    /** The conversation is not on the server (any more): the server answers "no such conversation". */
    INVALID_CONVERSATION_ID(404),

    /** The conversation was answered already, so it can no longer be left as missed. */
    CONVERSATION_ALREADY_ANSWERED(409),
}
