/*
 * Runnable that performs one ConnectFragment UI step chosen by kind. Kind 0 hides the start-button
 * guide view, kind 1 calls maybeShowNewUserGuide, and any other value passes the fragment to
 * runPendingUpdate.
 */
package app.connect;

import android.view.View;

import com.solredex.pk.databinding.FragmentConnectBinding;
import com.solredex.pk.ui.connect.ConnectFragment;

import popup.model.Rule;

public final class ConnectFragmentRunnable implements Runnable {

    public final int kind;
    public final ConnectFragment fragment;

    public ConnectFragmentRunnable(ConnectFragment connectFragment, int i) {
        this.kind = i;
        this.fragment = connectFragment;
    }

    @Override
    public final void run() {
        ConnectFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                FragmentConnectBinding binding = fragment.binding;
                // When the binding or its guide view is null, the run does nothing instead of
                // throwing.
                if (binding != null) {
                    View startButtonGuide = binding.startButtonGuide;
                    if (startButtonGuide != null) {
                        startButtonGuide.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 1: {
                Rule popupRule = ConnectFragment.newUserGuideRule;
                fragment.maybeShowNewUserGuide();
                return;
            }
            default:
                ConnectFragment.runPendingUpdate(fragment);
                return;
        }
    }
}
