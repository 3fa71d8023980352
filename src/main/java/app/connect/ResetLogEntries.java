/*
 * Empties LogFragment's logs and calls refreshLogView(0, 0), the same steps ClearLogEntries takes.
 * create makes a new instance for each run, and invoke runs it at once without suspending. invoke
 * casts its arguments to CoroutineScope and Continuation first.
 */
package app.connect;

import com.solredex.pk.ui.connect.LogFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util.ResultUtils;

public final class ResetLogEntries extends SuspendLambda implements Function2 {
    public final LogFragment fragment;

    public ResetLogEntries(LogFragment logFragment, Continuation completion) {
        super(2, completion);
        this.fragment = logFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ResetLogEntries(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetLogEntries) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        LogFragment LogFragment = this.fragment;
        // Clearing first means refreshLogView, and anything it reads from logs, sees an empty
        // list.
        LogFragment.logs.clear();
        LogFragment.refreshLogView(0, 0);
        return Unit.INSTANCE;
    }
}
