/*
 * Loads an image from a content Uri and hands it to QRScanActivity.decodeQrCode, giving the
 * decoded string or null. The image is read twice through the activity's ContentResolver. The
 * first pass reads only the dimensions, which set a sample size. The second pass decodes a reduced
 * bitmap, which is scanned and then recycled. Any Exception on the way, a missing stream, unknown
 * dimensions or a failed decode all give null.
 */
package app.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.util.CloseUtils;
import app.util.ResultUtils;
import com.solredex.pk.ui.profile.QRScanActivity;

import java.io.InputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class QRScanUriDecoder extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super String>, Object> {
    public final QRScanActivity activity;
    public final Uri uri;

    public QRScanUriDecoder(final QRScanActivity activity, final Uri uri, final Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Continuation create(final Object obj, final Continuation continuation) {
        // Keeps the activity and Uri, binding the new instance to the given continuation.
        return new QRScanUriDecoder(this.activity, this.uri, continuation);
    }

    @Override
    public final Object invoke(final CoroutineScope p1, final Continuation<? super String> p2) {
        return ((QRScanUriDecoder) this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(result);
        final Uri uri = this.uri;
        final int requestCode = QRScanActivity.requestCode;
        // The activity supplies the ContentResolver for both reads.
        final Context context = this.activity;
        try {
            // First pass only reads the image size
            final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            final InputStream openInputStream = context.getContentResolver().openInputStream(uri);
            // With no stream the size pass is skipped, outWidth stays 0, and the check below
            // returns null.
            if (openInputStream != null) {
                try {
                    BitmapFactory.decodeStream(openInputStream, null, boundsOptions);
                } catch (final Throwable t) {
                    // The stream is closed with the original failure passed along before it is
                    // rethrown, and an Exception from that rethrow ends in the outer catch.
                    CloseUtils.closeSafely(openInputStream, t);
                    throw t;
                }
                CloseUtils.closeSafely(openInputStream, null);
            }
            final int outWidth = boundsOptions.outWidth;
            // A non-positive size means the image could not be read or measured, so there is
            // nothing to scan.
            if (outWidth <= 0) {
                return null;
            }
            final int outHeight = boundsOptions.outHeight;
            if (outHeight <= 0) {
                return null;
            }
            // Downsample large images before decoding them
            final int max = Math.max(1, (Math.max(outWidth, outHeight) + 1799) / 1800);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = max;
            // A second stream is opened because the first one was fully consumed and closed by the
            // size pass.
            final InputStream openInputStream2 = context.getContentResolver().openInputStream(uri);
            if (openInputStream2 == null) {
                return null;
            }
            final Bitmap bitmap;
            try {
                // Without inJustDecodeBounds this decode allocates pixels, but only at the reduced
                // size chosen above.
                bitmap = BitmapFactory.decodeStream(openInputStream2, null, options);
            } catch (final Throwable t) {
                CloseUtils.closeSafely(openInputStream2, t);
                throw t;
            }
            CloseUtils.closeSafely(openInputStream2, null);
            if (bitmap != null) {
                try {
                    // decodeQrCode must finish with the bitmap before it returns, because finally
                    // recycles the bitmap even if decoding throws.
                    return QRScanActivity.decodeQrCode(bitmap);
                }
                finally {
                    bitmap.recycle();
                }
            }
            return null;
        }
        catch (final Exception ex) {
            return null;
        }
    }
}
