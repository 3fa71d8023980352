package core

/** Turns a throwable into text for logs and error reports: its class, message, stack and causes. */
object ThrowableFormatter {
    @JvmStatic
    fun format(throwable: Throwable): String = throwable.stackTraceToString()
}
