/*
 * Starts a camera capture into a new file; if that fails, it either shows a toast or takes the
 * user through the camera permission. The body first creates a timestamped JPEG file. It stores
 * the file's content URI in the shared MediaState.capturedImageUri and launches the image-capture
 * intent through the fragment's gallery launcher. Any throwable from those steps becomes a failure
 * result and is logged. A SecurityException then leads to the permission request path, and any
 * other error shows a toast.
 */
package app.chat.ui3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import common.Clock;
import utils.FileUtils;
import utils.MediaState;
import media.PreferencesHolder;
import utils.ToastUtil;

public final class CapturePhotoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The scope passed to create, cast back to CoroutineScope at the start of invokeSuspend.
     */
    public Object scope;
    public final ChatFragment fragment;

    public CapturePhotoCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        CapturePhotoCoroutine coroutine = new CapturePhotoCoroutine(fragment, completion);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((CapturePhotoCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ChatFragment fgmt = fragment;
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        CoroutineScope scope = (CoroutineScope) this.scope;
        Object r;
        try {
            // Clock.now in the name gives each capture its own file. A file already under that
            // name is deleted and recreated, so the camera writes into an empty one.
            String fileName = "photo_" + Clock.now() + ".jpg";
            File file = FileUtils.getFileFromDisk(fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Context context = fgmt.getContext();
            Uri uri = null;
            // Without a context the URI stays null, and that null is still stored in MediaState
            // and sent as the output extra.
            if (context != null) {
                String authority = context.getPackageName() + ".siqfileprovider";
                uri = FileProvider.getUriForFile(context, authority, file);
            }
            MediaState.capturedImageUri = uri;
            // The capture comes back to the launcher whose result handler checks the result code and
            // reads the photo at MediaState.capturedImageUri.
            ActivityResultLauncher<Intent> launcher = fgmt.getGalleryLauncher();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION and "output" is the
            // MediaStore.EXTRA_OUTPUT key, so the camera app gets access to the provider URI and
            // writes the full image there.
            intent.setFlags(1);
            intent.putExtra("output", uri);
            launcher.launch(intent);
            r = Unit.INSTANCE;
        } catch (Throwable t) {
            // Throwables become a failure result instead of propagating, so the error handling
            // below runs in place of the coroutine failing.
            r = ResultKt.createFailure(t);
        }
        // exception of a failed result, null on success
        Throwable fe = r instanceof Result.Failure ? ((Result.Failure) r).exception : null;
        if (fe != null) {
            LiveChatUtil.log(fe);
            if (fe instanceof SecurityException) {
                if (fgmt.getActivity() != null) {
                    // A status other than 0 (PERMISSION_GRANTED) means the camera permission is
                    // missing; the activity is checked again before acting.
                    int status = ContextCompat.checkSelfPermission(fgmt.requireActivity(), "android.permission.CAMERA");
                    if (status != 0 && fgmt.getActivity() != null) {
                        boolean askedBefore;
                        try {
                            // Whether the permission name is a key in these preferences decides
                            // between the system prompt and the explanatory dialog; a failing read
                            // counts as not asked before.
                            askedBefore = PreferencesHolder.getPreferences().contains("android.permission.CAMERA");
                        } catch (Exception e) {
                            askedBefore = false;
                            LiveChatUtil.log(e);
                        }
                        // First denial: the system prompt. Afterwards: a dialog whose dismissal asks
                        // for the permission again.
                        if (!askedBefore) {
                            ActivityResultLauncher<String> launcher2 = fgmt.getPermissionLauncher();
                            launcher2.launch("android.permission.CAMERA");
                        } else {
                            FragmentActivity activity = fgmt.getActivity();
                            Context context = fgmt.getActivity();
                            String text = null;
                            if (context != null) {
                                text = context.getString(2131886542);
                            }
                            PreferencesHolder.showPermissionDialog(activity, 301, text)
                                    .setOnDismissListener(dialog -> fgmt.getPermissionLauncher().launch("android.permission.CAMERA"));
                        }
                    }
                }
            } else {
                // Errors other than SecurityException end with this toast only and never enter the
                // permission flow.
                ToastUtil.show(2131886480);
            }
        }
        return Unit.INSTANCE;
    }
}
