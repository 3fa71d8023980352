/*
 * Dialog button handler that navigates from ConnectFragment to another screen; kind picks the
 * target. Kind 0 goes to the group picker destination and kind 1 to the log destination. The
 * constructor used fixes kind, so one class serves both buttons. A Throwable from
 * findNavController or navigate is caught and handed to ResultUtils.wrapFailure, whose result is
 * dropped, so onClick does not throw.
 */
package app.connect;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentKt;

import com.solredex.pk.R;
import com.solredex.pk.ui.connect.ConnectFragment;

import kotlin.Unit;

import popup.model.Rule;
import app.util.ResultUtils;

public final class ConnectDialogClickListener implements DialogInterface.OnClickListener {
    public final ConnectFragment fragment;
    /**
     * Set to 0 by the single-argument constructor and to 1 by the two-argument one; no other value
     * is ever assigned.
     */
    public final int kind;

    public ConnectDialogClickListener(ConnectFragment connectFragment) {
        this.kind = 0;
        this.fragment = connectFragment;
    }

    public ConnectDialogClickListener(NavigationHost svc, ConnectFragment connectFragment) {
        this.kind = 1;
        this.fragment = connectFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Fragment fragment;
        switch (this.kind) {
            case 0:
                Rule popupRule = ConnectFragment.newUserGuideRule;
                fragment = (Fragment) this.fragment;
                // Kind 0 navigates only while the fragment is added. Kind 1 below calls
                // findNavController without this check, relying on the catch instead.
                if (fragment.isAdded()) {
                    try {
                        Z5.k companion = Z5.m_2.b;
                        FragmentKt.findNavController(fragment).navigate(R.id.groupPickerFragment);
                        Unit unit = Unit.INSTANCE;
                    } catch (Throwable th) {
                        Z5.k companion = Z5.m_2.b;
                        ResultUtils.wrapFailure(th);
                    }
                }
                return;
            case 1:
                fragment = (Fragment) this.fragment;
                try {
                    Z5.k companion = Z5.m_2.b;
                    FragmentKt.findNavController(fragment).navigate(R.id.logFragment);
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable th2) {
                    Z5.k companion = Z5.m_2.b;
                    ResultUtils.wrapFailure(th2);
                }
                return;
        }
    }
}
