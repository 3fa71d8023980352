/*
 * Suspending lambda that opens the system share chooser for one file URI. invoke creates a fresh
 * copy bound to the given continuation and runs it at once. invokeSuspend rethrows a failed prior
 * result, then starts an ACTION_SEND intent with a generic binary type and the URI as the stream
 * extra. It finishes without suspending and returns Unit.
 */
package app.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.util.ResultUtils;

import com.solredex.pk.R;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ShareFileAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Uri uri;

    public ShareFileAction(Context context, Uri uri, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShareFileAction(context, uri, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ShareFileAction) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        Intent intent = new Intent("android.intent.action.SEND")
                .setType("application/octet-stream")
                .setFlags(1)
                .putExtra("android.intent.extra.STREAM", uri);
        // The chooser lets the user pick the target app; its title is a localized string.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_resume_using)));
        return Unit.INSTANCE;
    }
}
