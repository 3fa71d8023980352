package profile.store;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.util.d5_2;

import u6.y;

/**
 * Coroutine body wrapping a Runnable, which TaskExecutor uses for mode 0.
 */
public final class RunnableTask extends e6.i_2 implements Function2 {
    public final Runnable runnable;

    public RunnableTask(Runnable runnable, c6.b continuation) {
        super(2, continuation);
        this.runnable = runnable;
    }

    @Override
    public final c6.b create(Object obj, c6.b continuation) {
        // Each continuation gets a fresh instance that shares the same runnable.
        return new RunnableTask(this.runnable, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RunnableTask) create((y) obj, (c6.b) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        d6.a_2 coroutineSingletons = d6.a_2.COROUTINE_SUSPENDED;
        d5_2.b(result);
        // This body never suspends. The runnable runs to completion, and anything it throws
        // propagates.
        this.runnable.run();
        return Unit.INSTANCE;
    }
}
