/*
 * Coroutine body that starts a foreground service with the captured intent, using the application
 * context rather than an activity. create makes a fresh instance bound to the same intent, and
 * invoke creates one and runs it at once. The body has no suspension point, so a single
 * invokeSuspend call does the work and returns Unit.
 */
package app.dispatch;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.solredex.pk.Application;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.util.AppContextHolder;
import app.util.ResultUtils;

/**
 * Coroutine that starts a foreground service with the given intent
 * via {@link ContextCompat#startForegroundService}.
 */
public final class ForegroundServiceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public ForegroundServiceCoroutine(Intent intent, Continuation completion) {
        super(2, completion);
        this.intent = intent;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ForegroundServiceCoroutine(intent, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a CoroutineScope and p2 a Continuation; any other type throws
        // ClassCastException here.
        return ((ForegroundServiceCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        Application application = Application.application;
        // On Android O and later the started service must call startForeground promptly; the
        // context is the application's.
        ContextCompat.startForegroundService(AppContextHolder.getContext(), intent);
        return Unit.INSTANCE;
    }

    public final Intent intent;
}
