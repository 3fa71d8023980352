/*
 * Base error holding a code, message and detail string; subclasses replace what getMessage and
 * getDetail report by overriding them.
 */
package app.error;

public abstract class AppError {

    public final String code;
    public final String message;
    public final String detail;

    /** Bit 2 of {@code i} drops the message. */
    public AppError(String str, String str2, int i) {
        // With i = 6, 6 & 2 is 2, so the message is set to null; this constructor always leaves
        // detail null.
        this(str, (i & 2) != 0 ? null : str2, (String) null);
    }

    public AppError(String str, String str2, String str3) {
        this.code = str;
        this.message = str2;
        this.detail = str3;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDetail() {
        return this.detail;
    }
}
