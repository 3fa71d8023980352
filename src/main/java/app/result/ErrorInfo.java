package app.result;

import core.ThrowableFormatter;

/**
 * Container for error information.
 *
 * @param message The error message
 * @param code The error code (optional)
 * @param cause The underlying exception that caused the error (optional)
 */
public final class ErrorInfo {
    public final String message;
    public final Integer code;
    public final Throwable cause;

    // Default-argument constructor: bit 2 of the mask drops the code
    public ErrorInfo(String message, Integer code, int defaultsMask) {
        // Only bit 2 of the mask is read. When it is set the code becomes null whatever was
        // passed, and this path never sets a cause.
        this(message, (defaultsMask & 2) != 0 ? null : code, null);
    }

    public ErrorInfo(String message, Integer code, Throwable cause) {
        this.message = message;
        this.code = code;
        this.cause = cause;
    }

    public final Throwable getCause() {
        return this.cause;
    }

    @Override
    public String toString() {
        // A null code or message prints as "null". The cause is formatted only when present.
        return "Error Code: " + this.code + "\n\tErrorMessage: " + this.message
                + "\n\tCause: " + (this.cause != null ? ThrowableFormatter.format(this.cause) : null);
    }
}
