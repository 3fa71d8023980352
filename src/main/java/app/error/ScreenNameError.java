/*
 * Error whose kind selects the overrides. Kind 0 reports a fixed null-screen-name message, kinds 2
 * and 3 report no detail, and every other kind falls back to the base values.
 */
package app.error;

public final class ScreenNameError extends AppError {
    public final int kind;

    public ScreenNameError(int i, int i2, String str, String str2) {
        // The first argument is used as the base flag word, so any i with the 2 bit set leaves the
        // base message null.
        super(str, str2, i);
        this.kind = i2;
    }

    @Override // app.error.AppError
    public final String getDetail() {
        switch (this.kind) {
            case 2:
                return null;
            case 3:
                return null;
            default:
                return super.getDetail();
        }
    }

    @Override // app.error.AppError
    public final String getMessage() {
        switch (this.kind) {
            case 0:
                return "Screen name must not be null";
            default:
                return super.getMessage();
        }
    }
}
