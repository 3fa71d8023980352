package extensions

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import errors.ErrorModule
import errors.ErrorType
import errors.FallbackError
import errors.GenericError

fun CharSequence?.isNotNullAndNotEmpty(): Boolean = !isNullOrEmpty()

fun Int?.orDefault(default: Int): Int = this ?: default

fun Boolean?.orFalse(): Boolean = this ?: false

/**
 * A message that the server refuses because its conversation is gone or no longer open (404,
 * 409) calls for the fallback; anything else is a plain failure.
 */
fun Throwable.toErrorType(module: ErrorModule): ErrorType {
    val code = (this as? SalesIQResult.Error)?.code ?: (this as? chatapi.ChatApiException)?.code
    return if (module == ErrorModule.Messages && (code == 404 || code == 409)) FallbackError else GenericError
}

fun <T> Result<T>.toSalesIQResult(): SalesIQResult<T> =
    fold({ SalesIQResult.success(it) }, { SalesIQResult.failure(it) })
