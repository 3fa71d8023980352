@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

/**
 * Helpers for the failure representation of [Result] values.
 */
object ResultUtils {
    /**
     * Wraps an exception into the failure representation of a [Result].
     */
    fun wrapFailure(exception: Throwable): Any {
        // Result.Failure is internal to the standard library, which is why this file suppresses
        // visibility errors.
        return Result.Failure(exception)
    }

    /**
     * Throws the exception from a Result failure if the value is a failure wrapper.
     */
    @JvmStatic
    fun throwIfFailure(value: Any?) {
        if (value is Result.Failure) {
            throw value.exception
        }
    }
}
