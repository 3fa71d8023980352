/*
 * Coroutine body that calls MainActivity.requestNotificationPermission once and returns Unit
 * without suspending. create builds a fresh instance for each run. invoke casts its arguments to
 * CoroutineScope and Continuation and runs that instance immediately, so wrong argument types fail
 * with ClassCastException.
 */
package app.connect;

import com.solredex.pk.ui.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util.ResultUtils;

public final class RefreshMainActivity extends SuspendLambda implements Function2 {
    public final MainActivity activity;

    public RefreshMainActivity(MainActivity mainActivity, Continuation completion) {
        super(2, completion);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new RefreshMainActivity(this.activity, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshMainActivity) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        this.activity.requestNotificationPermission();
        return Unit.INSTANCE;
    }
}
