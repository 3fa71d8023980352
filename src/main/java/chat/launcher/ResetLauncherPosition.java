/*
 * Coroutine body that acts only when the given side is horizontal and a reset was asked for. It
 * then stores false under is_launcher_in_bottom_side and refreshes the launcher with true;
 * otherwise it returns Unit without doing anything. create copies all three captured values into
 * the new instance.
 */
package chat.launcher;

import app.util.ResultUtils;
import core.AppContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine wrapper to reset the launcher position.
 */
public final class ResetLauncherPosition extends SuspendLambda implements Function2 {
    public final AppConfig controller;
    public final int side;
    public final boolean reset;

    public ResetLauncherPosition(AppConfig appConfig, int side, boolean reset, Continuation continuation) {
        super(2, continuation);
        this.controller = appConfig;
        this.side = side;
        this.reset = reset;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetLauncherPosition(controller, side, reset, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ResetLauncherPosition) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        AppConfig controller = AppConfig.INSTANCE;
        // Both conditions must hold. For example, a horizontal side with reset false returns Unit
        // without writing the preference or refreshing.
        if (AppConfig.isHorizontalSide(side) && reset) {
            // Each step of the preference chain is null-checked. A missing preferences object or
            // editor skips the write, but refreshLauncher(true) still runs.
            SharedPreferences appPreference = AppContext.getPreferences();
            if (appPreference != null) {
                SharedPreferences.Editor edit = appPreference.edit();
                if (edit != null) {
                    SharedPreferences.Editor editor = edit.putBoolean("is_launcher_in_bottom_side", false);
                    if (editor != null) {
                        // commit writes synchronously and returns before refreshLauncher is
                        // called, unlike apply.
                        editor.commit();
                    }
                }
            }
            AppConfig.refreshLauncher(true);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
