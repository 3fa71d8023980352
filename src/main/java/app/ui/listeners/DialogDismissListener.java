/*
 * Click listener for an IllustratedActionDialogFragment button: actionIndex picks the result name
 * that is reported before the dialog closes, with 0 giving dismissed, 1 neutral, 2 negative and
 * any other value positive.
 */
package app.ui.listeners;

import android.view.View;

import com.solredex.pk.ui.shared.IllustratedActionDialogFragment;

public final class DialogDismissListener implements View.OnClickListener {
    public final int actionIndex;
    public final IllustratedActionDialogFragment fragment;

    public DialogDismissListener(IllustratedActionDialogFragment fragment, int actionIndex) {
        this.actionIndex = actionIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionIndex) {
            case 0:
                IllustratedActionDialogFragment f0 = this.fragment;
                // In every branch the result is reported first, while the fragment is still
                // showing, and only then is the dialog dismissed.
                f0.dismissWithAction("dismissed");
                // dismissAllowingStateLoss still works after the host has saved its state, where a
                // plain dismiss would throw.
                f0.dismissAllowingStateLoss();
                break;
            case 1:
                IllustratedActionDialogFragment f1 = this.fragment;
                f1.dismissWithAction("neutral");
                f1.dismissAllowingStateLoss();
                break;
            case 2:
                IllustratedActionDialogFragment f2 = this.fragment;
                f2.dismissWithAction("negative");
                f2.dismissAllowingStateLoss();
                break;
            default:
                IllustratedActionDialogFragment f3 = this.fragment;
                f3.dismissWithAction("positive");
                f3.dismissAllowingStateLoss();
                break;
        }
    }
}
