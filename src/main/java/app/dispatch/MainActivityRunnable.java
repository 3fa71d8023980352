/*
 * Runnable that calls one MainActivity method picked by the index given at construction, so a
 * single class can be posted for several delayed actions. Indexes 0, 1 and 2 all check purchase
 * recovery status. Index 3 and any other value, including negatives, show the bind reminder.
 */
package app.dispatch;

import com.solredex.pk.ui.MainActivity;

/**
 * Runnable that dispatches to a {@link MainActivity} action selected by index.
 */
public final class MainActivityRunnable implements Runnable {

    public MainActivityRunnable(MainActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = activity;
        // Since the default branch covers every unlisted index, a value such as 7 or -1 behaves
        // exactly like 3.
        switch (index) {
            case 0: {
                mainActivity.checkPurchaseRecoveryStatus();
                return;
            }

            case 1: {
                mainActivity.checkPurchaseRecoveryStatus();
                return;
            }

            case 2: {
                mainActivity.checkPurchaseRecoveryStatus();
                return;
            }

            case 3: {
                mainActivity.showBindReminder();
                return;
            }

            default: {
                mainActivity.showBindReminder();
            }
        }
    }

    public final int index;
    public final MainActivity activity;
}
