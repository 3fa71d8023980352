/*
 * Click listener for the person screen: mode 0 navigates to the FAQ destination, and any other
 * mode shows a confirmation dialog whose positive button hands the fragment to
 * LogoutDialogListener.
 */
package app.person.actions;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.solredex.pk.R;
import com.solredex.pk.ui.system.PersonFragment;

import app.handlers.LogoutDialogListener;

public final class PersonDialogListener implements View.OnClickListener {
    public final int mode;
    public final PersonFragment fragment;

    public PersonDialogListener(PersonFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Goes through the fragment's NavController, so the fragment must be hosted in a
                // navigation graph when clicked.
                FragmentKt.findNavController(fragment).navigate(R.id.action_personFragment_to_faq);
                break;
            default:
                Fragment f1 = fragment;
                // getContext is null while the fragment is detached; the dialog is then skipped,
                // since MaterialAlertDialogBuilder needs a Context.
                Context ctx = f1.getContext();
                if (ctx != null) {
                    // Only the positive button acts, through LogoutDialogListener. The negative
                    // button with a null listener just closes the dialog.
                    new MaterialAlertDialogBuilder(ctx)
                            .setTitle(2131886226)
                            .setMessage(2131886384)
                            .setPositiveButton(2131887307, new LogoutDialogListener(f1))
                            .setNegativeButton(2131886841, null)
                            .show();
                }
                break;
        }
    }
}
