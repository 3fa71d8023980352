/*
 * Coroutine body that reads the stored showOnStart setting from Defaults and, when it is true,
 * opens the consent dialog for the captured activity. It completes in one invokeSuspend call with
 * no suspension. create rebinds the same activity to a new continuation, and invoke runs that
 * instance immediately.
 */
package app.dispatch;

import com.solredex.pk.ui.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.CoroutineScope;

import app.util.ResultUtils;
import app.consent.ConsentDialogLauncher;
import profile.store.Defaults;

/**
 * Coroutine that reads a stored boolean setting and, when it is set,
 * calls {@link ConsentDialogLauncher#show} for the activity.
 */
public final class PreferenceStartCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public PreferenceStartCoroutine(MainActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PreferenceStartCoroutine(activity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PreferenceStartCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        // This touches Defaults.INSTANCE before its settings are read.
        Defaults.INSTANCE.getClass();
        KProperty[] kPropertyArr = Defaults.settingProperties;
        // The delegate's getValue takes the property descriptor at index 3 of settingProperties.
        // An array shorter than four entries throws ArrayIndexOutOfBoundsException here.
        KProperty kProperty = kPropertyArr[3];
        // The stored value is unboxed, so a null or non-Boolean value throws instead of being
        // treated as false.
        boolean z = ((Boolean) Defaults.showOnStart.getValue(kProperty)).booleanValue();
        if (z) {
            // The false argument is passed on unchanged.
            ConsentDialogLauncher.show(activity, false);
        }
        return Unit.INSTANCE;
    }

    public final MainActivity activity;
}
