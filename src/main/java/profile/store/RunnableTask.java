/*
 * Wraps a Runnable as a two-argument suspend lambda so TaskExecutor mode 0 can launch it as a
 * coroutine; the body calls run once, without suspending, on whatever thread the coroutine is
 * dispatched to.
 */
package profile.store;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;



public final class RunnableTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final Runnable runnable;

    public RunnableTask(Runnable runnable, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.runnable = runnable;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each continuation gets a fresh instance that shares the same runnable.
        return new RunnableTask(this.runnable, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is cast but not used by the body.
        return ((RunnableTask) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, so the runnable runs only on a
        // normal start.
        kotlin.ResultKt.throwOnFailure(result);
        this.runnable.run();
        return Unit.INSTANCE;
    }
}
