package errors

/** Error codes of the chat server's answers that the chat screens act on. */
enum class ChatErrorCode(val code: Int) {
    /** The conversation is not on the server (any more): the server answers "no such conversation". */
    INVALID_CONVERSATION_ID(404),

    /** The conversation was answered already, so it can no longer be left as missed. */
    CONVERSATION_ALREADY_ANSWERED(409),

    /** A hand-off to a person was refused: the chat is with a person already (or has ended). */
    CHAT_TRANSFER_ALREADY_IN_PROGRESS(409),

    /** A hand-off found no person of the department online. */
    NO_ONLINE_USER_IN_DEPARTMENT(503),
}
