/*
 * When the dialog appears, sets its window background to a transparent ColorDrawable and asks
 * ConnectFragment to size the dialog through setDialogWidth.
 */
package app.connect;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.solredex.pk.ui.connect.ConnectFragment;

import popup.model.Rule;

public final class ConnectDialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final ConnectFragment fragment;

    public ConnectDialogShowListener(AlertDialog alertDialog, ConnectFragment connectFragment) {
        this.dialog = alertDialog;
        this.fragment = connectFragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Rule popupRule = ConnectFragment.newUserGuideRule;
        AlertDialog alertDialog = this.dialog;
        Window window = alertDialog.getWindow();
        // A dialog without a window skips only the background change; the width call still runs.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        this.fragment.setDialogWidth(alertDialog);
    }
}
