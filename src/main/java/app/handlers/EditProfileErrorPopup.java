/*
 * Shows an error dialog for a captured Exception on an EditProfileActivity as a coroutine block.
 * invoke asks create for an instance bound to the given continuation and runs it once with Unit.
 * The body passes the resume value to ResultUtils.throwIfFailure and then shows the dialog.
 */
package app.handlers;

import app.util.DialogUtils;
import app.util.ResultUtils;
import com.solredex.pk.ui.profile.EditProfileActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class EditProfileErrorPopup extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final EditProfileActivity activity;
    public final Exception error;

    public EditProfileErrorPopup(final EditProfileActivity activity, final Exception error, final Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation create(final Object obj, final Continuation continuation) {
        // Each start uses a new instance carrying the original activity and exception.
        return new EditProfileErrorPopup(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(final CoroutineScope p1, final Continuation<? super Unit> p2) {
        return ((EditProfileErrorPopup) this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        // The block's result is whatever show() returns, not Unit as in the content-screen
        // dialogs.
        return DialogUtils.createErrorDialog(this.activity, this.error).show();
    }
}
