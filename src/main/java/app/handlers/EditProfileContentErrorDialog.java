/*
 * Shows an error dialog for a captured Throwable on an EditProfileContentActivity as a coroutine
 * block. The launcher calls invoke with a scope and a continuation. invoke uses create to build a
 * fresh instance bound to that continuation, then runs its body once with Unit. The body passes
 * the resume value to ResultUtils.throwIfFailure, then builds and shows the dialog from the
 * activity and the error.
 */
package app.handlers;

import app.util.DialogUtils;
import app.util.ResultUtils;
import com.solredex.pk.ui.profile.EditProfileContentActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class EditProfileContentErrorDialog extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final EditProfileContentActivity activity;
    public final Throwable error;

    public EditProfileContentErrorDialog(final EditProfileContentActivity activity, final Throwable error, final Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation create(final Object obj, final Continuation continuation) {
        // Each start gets its own instance, so the activity and error captured at construction
        // carry over unchanged.
        return new EditProfileContentErrorDialog(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(final CoroutineScope p1, final Continuation<? super Unit> p2) {
        return ((EditProfileContentErrorDialog) this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        // The dialog has no extra buttons or listeners; only what createErrorDialog sets up
        // appears.
        DialogUtils.createErrorDialog(this.activity, this.error).show();
        return Unit.INSTANCE;
    }
}
