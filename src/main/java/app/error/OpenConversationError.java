/*
 * Error with code open_conversation_exception whose message and detail come from its own fields
 * instead of the base ones.
 */
package app.error;

public final class OpenConversationError extends AppError {
    public final String detail2;
    public final String message2;

    @Override // app.error.AppError
    public final String getDetail() {
        return this.detail2;
    }

    @Override // app.error.AppError
    public final String getMessage() {
        return this.message2;
    }

    public OpenConversationError(String str, String str2) {
        // Passing 6 sets the 2 bit, so the base message and detail both stay null and only the
        // overrides carry text.
        super("open_conversation_exception", null, 6);
        this.message2 = str;
        this.detail2 = str2;
    }
}
