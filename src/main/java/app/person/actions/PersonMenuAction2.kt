/*
 * Runs a person-menu entry selected by mode. Mode 0 opens the logout dialog without a token check.
 * Modes 1 to 3 require a token and otherwise send the user to login. Modes 1 and 3 open an input
 * dialog whose confirm action is a CodeSubmitHandler, and mode 2 navigates to the orders screen.
 * Any other mode starts AccountSecurityActivity.
 */
package app.person.actions

import android.content.Intent
import androidx.navigation.fragment.findNavController
import com.solredex.pk.R
import com.solredex.pk.ui.system.AccountSecurityActivity
import com.solredex.pk.ui.system.PersonModernFragment
import app.crash.UserPrefs

class PersonMenuAction2(
    private val fragment: PersonModernFragment,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> fragment.showLogoutDialog()
            1 -> {
                if (UserPrefs.hasToken()) {
                    // The title is a string resource read at click time. The handler receives the
                    // fragment plus a mode that decides its behaviour.
                    val title = fragment.getString(2131886940)
                    // The modes are crossed: menu mode 1 builds CodeSubmitHandler with 1, and
                    // menu mode 3 builds it with 0.
                    fragment.showInputDialog(
                        title = title,
                        onConfirm = CodeSubmitHandler(fragment, 1)
                    )
                } else {
                    fragment.navigateToLogin()
                }
            }
            2 -> {
                if (UserPrefs.hasToken()) {
                    fragment.findNavController().navigate(R.id.modernOrdersFragment)
                } else {
                    fragment.navigateToLogin()
                }
            }
            3 -> {
                if (UserPrefs.hasToken()) {
                    val title = fragment.getString(2131886941)
                    fragment.showInputDialog(
                        title = title,
                        onConfirm = CodeSubmitHandler(fragment, 0)
                    )
                } else {
                    fragment.navigateToLogin()
                }
            }
            else -> {   // 账户安全中心
                // requireContext() throws IllegalStateException when the fragment is not attached,
                // so this branch assumes an attached fragment.
                val context = fragment.requireContext()
                val intent = Intent(context, AccountSecurityActivity::class.java)
                fragment.startActivity(intent)
            }
        }
    }
}
