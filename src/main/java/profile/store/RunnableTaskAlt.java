/*
 * Wraps a Runnable as a two-argument suspend lambda for TaskExecutor mode 1, with the same
 * behaviour as RunnableTask: the body runs the runnable once, without suspending, on the
 * coroutine's dispatched thread.
 */
package profile.store;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;



public final class RunnableTaskAlt extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final Runnable runnable;

    public RunnableTaskAlt(Runnable runnable, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.runnable = runnable;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // A new instance per continuation, sharing the same runnable.
        return new RunnableTaskAlt(this.runnable, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast; the body never reads it.
        return ((RunnableTaskAlt) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown before the runnable is touched.
        kotlin.ResultKt.throwOnFailure(result);
        this.runnable.run();
        return Unit.INSTANCE;
    }
}
