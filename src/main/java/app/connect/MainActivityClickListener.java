/*
 * Click handler for MainActivity views; kind, fixed at construction, chooses the action. Kind 0
 * navigates up. Kind 1 reacts to the current service status. Kind 2 and the default case each open
 * a fixed web page in a custom tab, and kind 3 shows the consent dialog.
 */
package app.connect;

import android.content.Intent;
import android.view.View;

import com.solredex.pk.Application;
import com.solredex.pk.ui.MainActivity;
import com.solredex.pk.ui.connect.ConnectFragment;

import app.consent.ConsentDialogLauncher;
import popup.model.Rule;
import app.service.ServiceStatus;
import app.service.StateSwitchMap;
import app.ui.util.UrlLauncher;

public final class MainActivityClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int kind;

    public MainActivityClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int i;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                Rule popupRule = ConnectFragment.newUserGuideRule;
                mainActivity.onSupportNavigateUp();
                break;
            case 1:
                ServiceStatus serviceStatus = (ServiceStatus) mainActivity.statusLiveData.getValue();
                // A null status becomes -1, which matches neither branch below, so the click does
                // nothing.
                if (serviceStatus == null) {
                    i = -1;
                } else {
                    i = StateSwitchMap.$SwitchMap$app$service$ServiceStatus[serviceStatus.ordinal()];
                }
                // StateSwitchMap case 1 disables the tapped view, so repeat taps are ignored, then
                // requests notification permission. Case 3 sends the close broadcast, and any
                // other case does nothing.
                if (i != 1) {
                    if (i == 3) {
                        Application app = Application.application;
                        // setPackage restricts delivery of the close action to receivers in a
                        // single package, the one named by getPackageName on the same object.
                        com.bumptech.glide.d.a()
                                .sendBroadcast(new Intent("com.solredex.pk.SERVICE_CLOSE")
                                .setPackage(com.bumptech.glide.d.a().getPackageName()));
                    }
                } else {
                    view.setEnabled(false);
                    mainActivity.requestNotificationPermission();
                }
                break;
            case 2:
                UrlLauncher.openInCustomTab(mainActivity, "https://sponsor.example/sponsors/");
                break;
            case 3:
                ConsentDialogLauncher.show(mainActivity, true);
                break;
            default:
                UrlLauncher.openInCustomTab(mainActivity, "https://sing-box.sagernet.org/clients/privacy/");
                break;
        }
    }
}
