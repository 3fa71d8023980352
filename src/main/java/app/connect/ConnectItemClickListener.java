/*
 * Click handler with two modes, set by the constructor used. The (fragment, index) form records
 * the tapped notice index on ConnectFragment and opens that notice's detail. The (destinationId,
 * Bundle) form passes both values and the clicked view to Navigation.b.
 */
package app.connect;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import com.solredex.pk.entity.User;
import com.solredex.pk.ui.connect.ConnectFragment;

import java.util.List;

public final class ConnectItemClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Holds the notice index in kind 0 and the destination id in kind 1; target holds the matching
     * ConnectFragment or Bundle.
     */
    public final int argument;
    public final Object target;

    public ConnectItemClickListener(int destinationId, Bundle args) {
        this.kind = 1;
        this.argument = destinationId;
        this.target = args;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                int i = this.argument;
                ConnectFragment connectFragment = (ConnectFragment) this.target;
                // The index is stored before the list check, so it is recorded even when there are
                // no notices to show.
                connectFragment.notificationIndex = i;
                List list = (List) connectFragment.currentNotices;
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The stored index must be below the list size, or List.get throws
                // IndexOutOfBoundsException.
                connectFragment.showNotificationDetail((User.Notice) list.get(connectFragment.notificationIndex));
                return;
            }
            default:
                Navigation.b(this.argument, (Bundle) this.target, view);
                return;
        }
    }

    public ConnectItemClickListener(ConnectFragment connectFragment, int i) {
        this.kind = 0;
        this.target = connectFragment;
        this.argument = i;
    }
}
