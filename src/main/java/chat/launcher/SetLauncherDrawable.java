/*
 * Coroutine body that makes the given drawable the active one in the cached launcher state, then
 * refreshes the launcher. If no state is cached, only the refresh happens. The drawable is stored
 * as passed, even when it is null.
 */
package chat.launcher;

import android.graphics.drawable.Drawable;

import app.util.ResultUtils;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import launchermodel.LauncherState;

/**
 * Coroutine wrapper to set the launcher drawable.
 */
public final class SetLauncherDrawable extends SuspendLambda implements Function2 {
    public final Drawable drawable;

    public SetLauncherDrawable(Drawable drawable, Continuation continuation) {
        super(2, continuation);
        this.drawable = drawable;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetLauncherDrawable(this.drawable, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SetLauncherDrawable) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        LauncherState launcherState = AppConfig.drawableCache;
        if (launcherState != null) {
            Drawable drawable = this.drawable;
            // The other three drawables are read and written back unchanged, so only
            // activeDrawable differs after this block. For example, drawableOne keeps its object
            // while activeDrawable becomes this.drawable.
            Drawable drawable2 = launcherState.drawableOne;
            Drawable drawable3 = launcherState.drawableTwo;
            Drawable drawable4 = launcherState.drawableThree;
            launcherState.activeDrawable = drawable;
            launcherState.drawableOne = drawable2;
            launcherState.drawableTwo = drawable3;
            launcherState.drawableThree = drawable4;
        }
        // The refresh runs with false whether or not a state was cached.
        AppConfig.refreshLauncher(false);
        return Unit.INSTANCE;
    }
}
