/*
 * Click listener for the login fragment whose mode picks the action: 0 goes back, 1 opens
 * registration, and any other value opens the agreement, each through the fragment's
 * NavController.
 */
package app.person.actions;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.solredex.pk.R;
import com.solredex.pk.ui.system.LoginFragment;

public final class LoginNavigationListener implements View.OnClickListener {
    public final int mode;
    public final LoginFragment fragment;

    public LoginNavigationListener(LoginFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                LoginFragment f0 = this.fragment;
                // popBackStack returns false when nothing is left to pop, for example when login
                // is the first destination; home is then opened so the click still leads
                // somewhere.
                if (!FragmentKt.findNavController(f0).popBackStack()) {
                    FragmentKt.findNavController(f0).navigate(R.id.nav_home);
                }
                break;
            case 1:
                FragmentKt.findNavController(this.fragment).navigate(R.id.action_login_to_register);
                break;
            default:
                FragmentKt.findNavController(this.fragment).navigate(R.id.action_login_to_agreement);
                break;
        }
    }
}
