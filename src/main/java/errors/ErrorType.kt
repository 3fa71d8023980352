package errors

/** The part of the chat a failure came from. */
enum class ErrorModule { Messages, Conversations, Forms, Triggers }

/** What a caller should do about a failure. */
sealed class ErrorType

/** The request no longer fits the conversation's state: fall back to starting it or leaving it as missed. */
object FallbackError : ErrorType()

/** Any other failure: report it. */
object GenericError : ErrorType()
