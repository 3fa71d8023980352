/*
 * Prepares the data-privacy consent dialog when it appears. It makes the window background
 * transparent, has ConnectFragment size the dialog with applyDialogWidth, and wires the checkbox,
 * confirm and cancel controls. The confirm action stays dimmed until the checkbox is checked.
 * Confirm and cancel clicks both go to PrivacyConsentClickListener; confirm gets the binding,
 * context and action, and cancel gets only the fragment and the dialog.
 */
package app.connect;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.solredex.pk.databinding.DialogDataPrivacyConsentBinding;
import com.solredex.pk.ui.connect.ConnectFragment;

import popup.model.Rule;

public final class PrivacyConsentShowListener implements DialogInterface.OnShowListener {

    public final DialogDataPrivacyConsentBinding binding;
    public final ConnectFragment fragment;
    public final AlertDialog dialog;
    public final Context context;
    /**
     * Passed only to the confirm listener; the cancel listener gets null in its place.
     */
    public final ConnectFragmentAction action;

    public PrivacyConsentShowListener(AlertDialog alertDialog, ConnectFragment connectFragment, DialogDataPrivacyConsentBinding dialogDataPrivacyConsentBinding, Context context, ConnectFragmentAction connectFragmentAction) {
        this.dialog = alertDialog;
        this.fragment = connectFragment;
        this.binding = dialogDataPrivacyConsentBinding;
        this.context = context;
        this.action = connectFragmentAction;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Rule popupRule = ConnectFragment.newUserGuideRule;
        AlertDialog alertDialog = this.dialog;
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        this.fragment.applyDialogWidth(alertDialog);
        final DialogDataPrivacyConsentBinding dialogDataPrivacyConsentBinding = this.binding;
        // The checked-change listener fires only on changes, so the starting alpha is set here to
        // the same 0.48 used for the unchecked state.
        dialogDataPrivacyConsentBinding.dataPrivacyConfirmAction.setAlpha(0.48f);
        dialogDataPrivacyConsentBinding.dataPrivacyConfirm.setOnCheckedChangeListener((compoundButton, z) -> {
            dialogDataPrivacyConsentBinding.dataPrivacyConfirmAction.setAlpha(z ? 1.0f : 0.48f);
        });
        // The confirm click goes to PrivacyConsentClickListener in kind 3. It receives the binding, so
        // it can read the checkbox itself. Only the alpha tracks the checkbox here.
        dialogDataPrivacyConsentBinding.dataPrivacyConfirmAction.setOnClickListener(new PrivacyConsentClickListener(3, dialogDataPrivacyConsentBinding, this.context, alertDialog, this.action));
        // Kind 21 receives the fragment in the slot where kind 3 receives the binding, with null
        // for both context and action.
        dialogDataPrivacyConsentBinding.dataPrivacyCancel.setOnClickListener(new PrivacyConsentClickListener(21, this.fragment, null, alertDialog, null));
    }
}
