/*
 * Keeps the activity's navigation UI in step with each destination change, and when the
 * configuration screen opens it posts a MainActivityRunnable with variant 1 so that work runs
 * after the change is delivered.
 */
package app.dispatch

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.solredex.pk.R
import com.solredex.pk.ui.MainActivity

class DestinationChangeListener(val activity: MainActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val frame = activity
        frame.updateNavigationUi(destination.id)

        if (destination.id == R.id.ConfigurationFragment) {
            frame.binding!!.root.post(MainActivityRunnable(activity, 1))
        }
    }
}
