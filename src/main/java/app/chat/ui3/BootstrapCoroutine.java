/*
 * Coroutine body that runs DeviceUtils.initialize on whatever scope launches it and finishes with
 * Unit. invoke builds a fresh instance through create and runs its body at once; the scope
 * argument is not kept.
 */
package app.chat.ui3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import device.DeviceUtils;

public final class BootstrapCoroutine extends SuspendLambda implements Function2 {
    public BootstrapCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BootstrapCoroutine(2, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((BootstrapCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so initialize runs only after a successful
        // start.
        ResultKt.throwOnFailure($result);
        DeviceUtils.initialize();
        return Unit.INSTANCE;
    }
}
