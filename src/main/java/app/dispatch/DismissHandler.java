package app.dispatch;

import android.content.DialogInterface;

import com.solredex.pk.ui.MainActivity;

/**
 * {@link android.content.DialogInterface.OnDismissListener} that clears a
 * dialog flag on {@link MainActivity}; the index selects which flag.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {

    public DismissHandler(MainActivity activity, int army) {
        this.index = army;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        MainActivity mainActivity = activity;
        // Index 0 clears bindReminderShown; every other index clears pendingRedirect.
        switch (index) {
            case 0:
                mainActivity.setBindReminderShown(false);
                return;

            default:
                mainActivity.setPendingRedirect(false);
        }
    }

    public final int index;
    public final MainActivity activity;
}
