/*
 * Coroutine body that sets a badge count on the launcher's toggle button, with the views and count
 * captured at construction. Unlike the image coroutines, it returns Unit only when the button
 * exists. It returns null when the binding or the button is missing.
 */
package chat.launcher;

import app.util.ResultUtils;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import com.zoho.livechat.android.databinding.SiqLauncherBinding;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine wrapper that sets the badge count on the launcher.
 */
public final class SetLauncherBadgeCount extends SuspendLambda implements Function2 {
    public final LauncherViews launcher;
    public final int count;

    public SetLauncherBadgeCount(LauncherViews viewsHolder, int count, Continuation continuation) {
        super(2, continuation);
        this.launcher = viewsHolder;
        // The count is stored as passed; no range check is made here or before setBadgeCount.
        this.count = count;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetLauncherBadgeCount(this.launcher, this.count, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SetLauncherBadgeCount) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        SiqLauncherBinding binding = this.launcher.binding;
        MobilistenToggleFAB mobilistenToggleFAB = binding != null ? binding.toggleFab : null;
        if (mobilistenToggleFAB != null) {
            mobilistenToggleFAB.setBadgeCount(this.count);
            return Unit.INSTANCE;
        }
        // This null result is the only sign to the caller that the count was not applied.
        return null;
    }
}
