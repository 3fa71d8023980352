package callbacks

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.crash.UserPrefs
import app.person.actions.PersonInfoCallback
import com.solredex.pk.ui.system.PersonFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils

/**
 * Result of a screen the account page opened; [kind] 3 is PersonFragment's content list: when the
 * screen ends with RESULT_OK the account may have changed, so it is fetched again for the page.
 */
class ContentResultCallback(
    private val kind: Int,
    private val target: Any
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            3 -> {
                val content = target as PersonFragment.PersonContent
                val page = content.parentFragment as? PersonFragment ?: return
                if (result.resultCode == Activity.RESULT_OK && UserPrefs.hasToken()) {
                    HttpUtils.createService(ApiService::class.java).getUserInfo().enqueue(PersonInfoCallback(page))
                }
            }
        }
    }
}
