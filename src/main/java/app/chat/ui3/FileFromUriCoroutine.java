/*
 * Coroutine that turns the URI stored in MediaState.capturedImageUri into a File. FileNameHelper
 * derives a file name from the URI, FileUtils.getFileFromDisk maps that name to a file, and the
 * file is returned as the coroutine result.
 */
package app.chat.ui3;

import android.net.Uri;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import helpers.FileNameHelper;
import utils.FileUtils;
import utils.MediaState;

public final class FileFromUriCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public FileFromUriCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FileFromUriCoroutine(2, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((FileFromUriCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        FileNameHelper helper = FileNameHelper.INSTANCE;
        // The shared URI is read when the body runs, so the result follows whichever capture URI
        // was stored last, as CapturePhotoCoroutine stores one before launching the camera.
        Uri uri = MediaState.capturedImageUri;
        String name = helper.getFileNameFromUri(uri);
        return FileUtils.getFileFromDisk(name);
    }
}
