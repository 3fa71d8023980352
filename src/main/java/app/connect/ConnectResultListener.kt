/*
 * Routes a fragment result to navigation by its "action" string. In mode 0, "negative" goes to the
 * text_login destination and "positive" selects the user tab. Any other mode reacts only to
 * "positive".
 */
package app.connect

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.findNavController
import com.solredex.pk.R
import com.solredex.pk.ui.connect.ConnectFragment

class ConnectResultListener (
    private val fragment: ConnectFragment,
    private val mode: Int,
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (mode) {
            0 -> {
                // A missing action or any other value matches no branch and is ignored.
                when (result.getString("action")) {
                    "negative" -> fragment.findNavController().navigate(R.id.text_login)
                    "positive" -> fragment.getMainBinding()?.navView?.selectedItemId = R.id.navigation_user
                }
            }
            else -> {
                when (result.getString("action")) {
                    "positive" -> fragment.getMainBinding()?.navView?.selectedItemId = R.id.navigation_user
                }
            }
        }

    }
}
