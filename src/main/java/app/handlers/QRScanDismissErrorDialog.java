/*
 * Shows an error dialog for a captured Exception on a QRScanActivity and reacts when that dialog
 * is dismissed. invoke builds an instance bound to the given continuation through create and runs
 * it with Unit. The body passes the resume value to ResultUtils.throwIfFailure, then shows the
 * dialog with a dismiss listener attached.
 */
package app.handlers;

import app.util.DialogUtils;
import app.util.ResultUtils;
import com.solredex.pk.ui.profile.QRScanActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class QRScanDismissErrorDialog extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final QRScanActivity activity;
    public final Exception error;

    public QRScanDismissErrorDialog(final QRScanActivity activity, final Exception error, final Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation create(final Object obj, final Continuation continuation) {
        // Each launch gets a fresh instance holding the same activity and exception.
        return new QRScanDismissErrorDialog(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(final CoroutineScope p1, final Continuation<? super Unit> p2) {
        return ((QRScanDismissErrorDialog) this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        // The listener is a ProxyItemAdapter built with the value 0 and the activity, so
        // dismissing the dialog, by any means, hands control back to that object.
        DialogUtils.createErrorDialog(this.activity, this.error)
                .setOnDismissListener(new ProxyItemAdapter(0, this.activity)).show();
        return Unit.INSTANCE;
    }
}
