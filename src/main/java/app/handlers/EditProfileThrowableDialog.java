/*
 * Shows an error dialog with an OK button for a captured Throwable on an EditProfileActivity.
 * invoke uses create to make an instance bound to the supplied continuation and runs it with Unit.
 * The body checks the resume value with ResultUtils.throwIfFailure, then builds the dialog, sets
 * its positive button and shows it.
 */
package app.handlers;

import app.util.DialogUtils;
import app.util.ResultUtils;
import com.solredex.pk.R;
import com.solredex.pk.ui.profile.EditProfileActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class EditProfileThrowableDialog extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final EditProfileActivity activity;
    public final Throwable error;

    public EditProfileThrowableDialog(final EditProfileActivity activity, final Throwable error, final Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation create(final Object obj, final Continuation continuation) {
        // Creates the per-launch instance that carries over the captured activity and error.
        return new EditProfileThrowableDialog(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(final CoroutineScope p1, final Continuation<? super Unit> p2) {
        return ((EditProfileThrowableDialog) this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        // The label is the app's R.string.ok, and the listener is a DialogActionListener built
        // with the value 0 and the activity.
        DialogUtils.createErrorDialog(this.activity, this.error).setPositiveButton(R.string.ok,
                new DialogActionListener(0, this.activity)).show();
        return Unit.INSTANCE;
    }
}
