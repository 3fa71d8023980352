/*
 * Routes a click on the person screen by mode, either through the fragment's nav controller or to
 * login.
 */
package app.person.actions

import android.view.View
import androidx.navigation.fragment.findNavController
import com.solredex.pk.R
import com.solredex.pk.ui.system.PersonModernFragment
import app.crash.UserPrefs

class PersonClickListener(
    private val fragment: PersonModernFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                if (UserPrefs.hasToken()) {
                    fragment.findNavController().navigate(R.id.modernVipFragment)
                } else {
                    fragment.navigateToLogin()
                }
            }
            // Mode 1 needs both a token and a current user whose memType is the string "0". A null
            // user or any other memType goes to login instead.
            1 -> {
                val currentUser = UserPrefs.getCurrentUser()
                if (UserPrefs.hasToken() && currentUser?.memType == "0") {
                    fragment.findNavController().navigate(R.id.modernPersonFragment)
                } else {
                    fragment.navigateToLogin()
                }
            }
            // Mode 2 and any unlisted mode go straight to login. Mode 3 opens the logout dialog
            // and mode 4 opens history, and neither checks the token.
            2 -> fragment.navigateToLogin()
            3 -> fragment.showLogoutDialog()
            4 -> {
                fragment.findNavController().navigate(R.id.historyFragment)
            }
            else -> fragment.navigateToLogin()
        }
    }
}
