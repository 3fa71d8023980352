package profile.store;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.util.d5_2;

import u6.y;

/**
 * Coroutine body wrapping a Runnable, which TaskExecutor uses for mode 1.
 */
public final class RunnableTaskAlt extends e6.i_2 implements Function2 {
    public final Runnable runnable;

    public RunnableTaskAlt(Runnable runnable, c6.b continuation) {
        super(2, continuation);
        this.runnable = runnable;
    }

    @Override
    public final c6.b create(Object obj, c6.b continuation) {
        // A new instance is made per continuation, and the runnable is shared.
        return new RunnableTaskAlt(this.runnable, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RunnableTaskAlt) create((y) obj, (c6.b) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        d6.a_2 coroutineSingletons = d6.a_2.COROUTINE_SUSPENDED;
        d5_2.b(result);
        // This body never suspends. The runnable finishes before Unit is returned, and its
        // exceptions propagate unchanged.
        this.runnable.run();
        return Unit.INSTANCE;
    }
}
