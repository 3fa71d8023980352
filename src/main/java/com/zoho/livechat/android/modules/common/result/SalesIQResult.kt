package com.zoho.livechat.android.modules.common.result

/**
 * The outcome of a chat repository call: [data] on success, [error] on failure.
 */
class SalesIQResult<out T> private constructor(
    val data: T?,
    val error: Error?,
) {
    val isSuccess: Boolean get() = error == null

    /** Why a call failed: [code] is the server's error code when it sent one. */
    class Error(val code: Int?, message: String?, cause: Throwable? = null) : Exception(message, cause)

    override fun toString(): String = if (isSuccess) "Success($data)" else "Failure(${error?.code}, ${error?.message})"

    companion object {
        @JvmStatic
        fun <T> success(data: T?): SalesIQResult<T> = SalesIQResult(data, null)

        @JvmStatic
        fun <T> failure(error: Error): SalesIQResult<T> = SalesIQResult(null, error)

        /** A failure from [throwable]; a chat server error keeps its code. */
        @JvmStatic
        fun <T> failure(throwable: Throwable): SalesIQResult<T> = failure(
            throwable as? Error
                ?: Error((throwable as? chatapi.ChatApiException)?.code, throwable.message?.trim(), throwable)
        )

        /** Runs [block]; a thrown exception becomes a failure (and is logged). */
        @JvmStatic
        inline fun <T> of(block: () -> T?): SalesIQResult<T> = try {
            success(block())
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            com.zoho.livechat.android.utils.LiveChatUtil.log(e)
            failure(e)
        }
    }
}
