/*
 * Shows a plain error dialog for a captured Throwable on an EditProfileContentActivity. invoke
 * routes through create, which makes an instance bound to the supplied continuation, and then runs
 * it with Unit. The body checks the resume value with ResultUtils.throwIfFailure before any UI
 * work and returns Unit once the dialog is showing.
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

public final class EditProfileContentThrowableDialog extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final EditProfileContentActivity activity;
    public final Throwable error;

    public EditProfileContentThrowableDialog(final EditProfileContentActivity activity, final Throwable error, final Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation create(final Object obj, final Continuation continuation) {
        // Gives each launch its own instance carrying the same activity and error.
        return new EditProfileContentThrowableDialog(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(final CoroutineScope p1, final Continuation<? super Unit> p2) {
        return ((EditProfileContentThrowableDialog) this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        // Nothing is attached to the dialog here, so dismissing it leaves the activity as it was.
        DialogUtils.createErrorDialog(this.activity, this.error).show();
        return Unit.INSTANCE;
    }
}
