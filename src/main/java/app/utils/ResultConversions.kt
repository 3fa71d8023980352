package app.utils

import app.result.ErrorInfo
import app.result.Result

/**
 * Converts Kotlin's result to the SDK's: a success keeps its value; a failure carries its trimmed
 * message with code -1 and the throwable as cause.
 */
fun <T> kotlin.Result<T>.toAppResult(): Result<T> = fold(
    onSuccess = { Result(it) },
    onFailure = { Result(ErrorInfo(it.message?.trim(), -1, it)) },
)
