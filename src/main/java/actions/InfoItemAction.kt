package actions

import app.crash.UserPrefs
import app.person.actions.UserInfoCallback3
import callback.PendingAction
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils

/**
 * Action of the account's information rows. Kind 13 is the registered e-mail and expiry rows: a
 * tap fetches the account again and stores it, so the rows show the server's values the next
 * time the page is built. A guest without a token has no account to fetch.
 */
class InfoItemAction(private val kind: Int) : PendingAction {
    override fun onAction() {
        when (kind) {
            13 -> if (UserPrefs.hasToken()) {
                HttpUtils.createService(ApiService::class.java).getUserInfo().enqueue(UserInfoCallback3())
            }
        }
    }
}
