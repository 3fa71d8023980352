/*
 * Builds Result values: success wraps any value, successUnit wraps Unit, and failure logs the
 * throwable first.
 */
package app.result

import com.zoho.livechat.android.utils.LiveChatUtil

object ResultFactory {
    fun <R : Any?> success(value: Any?): Result<R> = Result(
        value
    )

    fun <R : Any> failure(throwable: Throwable): Result<R> {
        LiveChatUtil.log(throwable)
        // The failure is wrapped as ErrorInfo with the trimmed message, code -1 and the throwable
        // itself. A null message stays null.
        return Result(
            ErrorInfo(
                throwable.message?.trim(),
                -1,
                throwable
            )
        )
    }

    fun successUnit(): Result<Unit> =
        Result(
            Unit
        )
}
