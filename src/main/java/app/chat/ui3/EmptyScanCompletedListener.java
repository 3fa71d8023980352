/*
 * Media scan completion listener whose callback does nothing with the scanned path or URI.
 */
package app.chat.ui3;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class EmptyScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
