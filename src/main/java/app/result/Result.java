package app.result;

/**
 * A Result class that represents either a success (with a value or no value) or a failure.
 *
 * @param value The underlying value or error information
 */
public final class Result<T> {
    public static final ResultFactory Companion = ResultFactory.INSTANCE;

    public final Object value;

    public Result(Object value) {
        this.value = value;
    }

    public final <R> Result<R> replaceIfSuccess(R newValue) {
        // A failure keeps its stored error. A success is replaced by the new value, even null.
        return this.isSuccess() ? new Result<>(newValue) : new Result<>(this.value);
    }

    @SuppressWarnings("unchecked")
    public final T getValue() {
        Object res = this.value;
        // Failures and a success holding null both return null, so null alone does not tell them
        // apart.
        return (res instanceof ErrorInfo || res instanceof Error || res == null) ? null : (T) res;
    }

    /** The value of a success, else null: the same as getValue. */
    public final T data() {
        return getValue();
    }

    /** The value of a success, else null: the same as getValue. */
    public final T getOrNull() {
        return getValue();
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
