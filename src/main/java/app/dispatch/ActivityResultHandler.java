/*
 * Routes a boolean activity result to one of four MainActivity follow-ups, chosen by the index
 * fixed at construction, so one class can serve several launchers. Index 0 starts the VPN service.
 * Indexes 1 and 2 continue a permission chain toward the notification request. Any other index
 * closes out a VPN start attempt, then either requests notifications or reports an error.
 */
package app.dispatch;

import android.os.Build;

import androidx.activity.result.ActivityResultCallback;

import com.solredex.pk.ui.MainActivity;

import kotlinx.coroutines.Job;

import constant.AlertType;

/**
 * {@code ActivityResultCallback} for boolean results; the index selects
 * which {@link MainActivity} action follows the result.
 */
public final class ActivityResultHandler implements ActivityResultCallback {

    public ActivityResultHandler(MainActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        MainActivity mainActivity = activity;
        int having = index;
        // The result must be a Boolean. Null or another type throws here before any branch runs,
        // even for case 0, which ignores the value.
        boolean granted = ((Boolean) result).booleanValue();
        switch (having) {
            case 0: {
                int defaultFlag = MainActivity.DEFAULT_FLAG;
                mainActivity.startVpnService();
                return;
            }

            case 1: {
                int defaultFlag = MainActivity.DEFAULT_FLAG;
                if (granted) {
                    // On Android 10 (API 29) and later, a true result leads to the location
                    // dialog; on older versions it goes straight to the notification request.
                    if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mainActivity.showLocationPermissionDialog();
                    } else {
                        mainActivity.requestNotificationPermission();
                    }
                }
                return;
            }

            case 2: {
                int defaultFlag = MainActivity.DEFAULT_FLAG;
                if (granted) {
                    mainActivity.requestNotificationPermission();
                }
                return;
            }

            default: {
                // These flags, and the cancelled and cleared profileJob, are reset whatever the
                // result, so a refused request still ends the pending start.
                mainActivity.vpnStarted = true;
                mainActivity.vpnPending = false;
                Job job = mainActivity.profileJob;
                if (job != null) {
                    job.cancel(null);
                }
                mainActivity.profileJob = null;
                if (granted) {
                    mainActivity.requestNotificationPermission();
                } else {
                    mainActivity.onErrorOccurred(AlertType.REQUEST_VPN_PERMISSION_31, null);
                }
            }
        }
    }

    public final int index;
    public final MainActivity activity;
}
