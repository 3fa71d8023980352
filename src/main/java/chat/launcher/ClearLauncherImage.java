/*
 * Coroutine body that clears the image on the launcher's toggle button while leaving the button
 * itself in place. create builds a fresh instance holding the same launcher views for each
 * continuation. invoke starts that instance's invokeSuspend with Unit as the resumed value.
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
 * Coroutine wrapper that clears the launcher image.
 */
public final class ClearLauncherImage extends SuspendLambda implements Function2 {
    public final LauncherViews launcher;

    public ClearLauncherImage(LauncherViews viewsHolder, Continuation continuation) {
        super(2, continuation);
        this.launcher = viewsHolder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearLauncherImage(this.launcher, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ClearLauncherImage) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resumed value is checked with throwIfFailure before any view is touched.
        ResultUtils.throwIfFailure(obj);
        SiqLauncherBinding binding = this.launcher.binding;
        // Either the binding or its toggle button may be absent. Then nothing is cleared, but the
        // coroutine still completes with Unit.
        MobilistenToggleFAB mobilistenToggleFAB = binding != null ? binding.toggleFab : null;
        if (mobilistenToggleFAB != null) {
            mobilistenToggleFAB.setImageModel(null);
        }
        return Unit.INSTANCE;
    }
}
