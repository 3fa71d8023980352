/*
 * Callback with no arguments that runs one ConnectFragment action, chosen by the kind given at
 * construction. Kinds 0 and 2 both return the new-user guide dialog from createNewUserGuideDialog.
 * Kind 1 toggles the connection and returns Unit. Any other kind selects an item in the main
 * activity's bottom navigation and returns Unit.
 */
package app.connect;

import com.google.android.material.navigation.NavigationBarView;
import com.solredex.pk.databinding.ActivityMainBinding;
import com.solredex.pk.ui.connect.ConnectFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import popup.model.Rule;

public final class ConnectFragmentAction implements Function0 {

    public final int kind;
    public final ConnectFragment fragment;

    public ConnectFragmentAction(ConnectFragment connectFragment, int i) {
        this.kind = i;
        this.fragment = connectFragment;
    }

    @Override
    public final Object invoke() {
        ConnectFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                Rule popupRule = ConnectFragment.newUserGuideRule;
                return fragment.createNewUserGuideDialog();
            }
            case 1: {
                Rule popupRule = ConnectFragment.newUserGuideRule;
                fragment.toggleConnection();
                return Unit.INSTANCE;
            }
            case 2: {
                Rule popupRule = ConnectFragment.newUserGuideRule;
                return fragment.createNewUserGuideDialog();
            }
            default: {
                Rule popupRule = ConnectFragment.newUserGuideRule;
                // If the main binding or its navView is null, nothing is selected and Unit is
                // still returned.
                ActivityMainBinding binding = fragment.getMainBinding();
                if (binding != null) {
                    NavigationBarView navView = binding.navView;
                    if (navView != null) {
                        // Uses a fixed resource id. setSelectedItemId acts as if the user tapped
                        // that item, so the item's selection listener runs too.
                        navView.setSelectedItemId(2131296932);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
