package app.result;

/**
 * A Result class that represents either a success (with a value or no value) or a failure.
 *
 * @param value The underlying value or error information
 */
public final class Result {
    public static final ResultFactory Companion = new ResultFactory();

    public final Object value;

    public Result(Object value) {
        this.value = value;
    }

    public final Result replaceIfSuccess(Object newValue) {
        // A failure keeps its stored error. A success is replaced by the new value, even null.
        return this.isSuccess() ? new Result(newValue) : new Result(this.value);
    }

    public final Object getValue() {
        Object res = this.value;
        // Failures and a success holding null both return null, so null alone does not tell them
        // apart.
        return (res instanceof ErrorInfo || res instanceof Error || res == null) ? null : res;
    }

    public final ErrorInfo getFailure() {
        Object res = this.value;
        return res instanceof ErrorInfo ? (ErrorInfo) res : null;
    }

    public final boolean isSuccess() {
        Object res = this.value;
        // A null value counts as success.
        return !(res instanceof ErrorInfo) && !(res instanceof Error);
    }
}
