/*
 * Coroutine body that shows a text message through AppConfig's showMessage for the given activity,
 * both captured at construction. create rebuilds it with the same activity and message for each
 * continuation, and invoke starts that copy with Unit.
 */
package chat.launcher;

import android.app.Activity;

import app.util.ResultUtils;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine wrapper that shows a message on the launcher.
 */
public final class ShowLauncherMessage extends SuspendLambda implements Function2 {
    public final Activity activity;
    public final String message;

    public ShowLauncherMessage(Activity activity, String str, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.message = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowLauncherMessage(this.activity, this.message, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ShowLauncherMessage) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resumed value is checked with throwIfFailure before the message is shown.
        ResultUtils.throwIfFailure(obj);
        AppConfig controller = AppConfig.INSTANCE;
        // The activity and message are passed on unchanged, with no null check here.
        controller.showMessage(this.activity, this.message);
        return Unit.INSTANCE;
    }
}
