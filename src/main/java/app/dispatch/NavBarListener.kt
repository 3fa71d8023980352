/*
 * Handles taps on the bottom navigation bar. The "mine" item, whether selected or tapped again,
 * goes to MineFragment only when that screen is not already showing. Any other item is handed to
 * NavigationUI, whose result decides whether the bar marks it selected.
 */
package app.dispatch

import android.view.MenuItem
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationBarView
import com.solredex.pk.R
import com.solredex.pk.ui.MainActivity

class NavBarListener(val activity: MainActivity) : NavigationBarView.OnItemSelectedListener,
    NavigationBarView.OnItemReselectedListener {
    override fun onNavigationItemReselected(item: MenuItem) {
        if (item.itemId == R.id.nav_mine) {
            val navController = activity.navController
            val dest = navController.currentDestination

            // Reselecting any other item does nothing.
            if (dest?.id != R.id.MineFragment) navController.navigate(R.id.MineFragment)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.nav_mine){
            val navController = activity.navController
            val dest = navController.currentDestination

            if (dest?.id != R.id.MineFragment) navController.navigate(R.id.MineFragment)
            // Returns true even when no navigation happened, so the bar still highlights this
            // item.
            return true
        }

        val navController = activity.navController

        return NavigationUI.onNavDestinationSelected(item, navController)
    }
}
