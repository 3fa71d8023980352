/*
 * Coroutine body that tells the listener the custom launcher is not visible by passing false to
 * handleCustomLauncherVisibility. Each create call builds a new instance with the same listener,
 * and invoke starts it with Unit as the resumed value.
 */
package chat.launcher;

import app.util.ResultUtils;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import com.zoho.livechat.android.listeners.SalesIQListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine that tells the listener the custom launcher is no longer visible.
 */
public final class HideCustomLauncher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SalesIQListener listener;

    public HideCustomLauncher(SalesIQListener salesIQListener, Continuation continuation) {
        super(2, continuation);
        this.listener = salesIQListener;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new HideCustomLauncher(this.listener, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((HideCustomLauncher) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resumed value is checked with throwIfFailure before the listener is called.
        ResultUtils.throwIfFailure(obj);
        // The listener is stored as given, so a null listener throws NullPointerException at this
        // call.
        this.listener.handleCustomLauncherVisibility(false);
        return Unit.INSTANCE;
    }
}
