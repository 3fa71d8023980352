/*
 * Coroutine body that builds an error dialog for the captured throwable and shows it on the
 * captured activity. It has no suspension point and finishes in one invokeSuspend call. create
 * rebinds the same activity and error to a fresh continuation, and invoke runs that instance
 * immediately.
 */
package app.dispatch;

import com.solredex.pk.ui.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.util.DialogUtils;
import app.util.ResultUtils;

/**
 * Coroutine that shows an error dialog built by
 * {@link DialogUtils#createErrorDialog} for the given throwable.
 */
public final class ShowErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public ShowErrorCoroutine(MainActivity activity, Throwable error, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShowErrorCoroutine(activity, error, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShowErrorCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        // Dialog.show needs a thread with a Looper, so this coroutine has to be launched on the
        // main thread. If the activity is finishing, showing can fail.
        DialogUtils.createErrorDialog(activity, error).show();
        return Unit.INSTANCE;
    }

    public final MainActivity activity;
    public final Throwable error;
}
