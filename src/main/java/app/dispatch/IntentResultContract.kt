/*
 * Lets an activity launch a ready-made Intent and get back only whether it finished with
 * RESULT_OK; a cancel or any other code gives false.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class IntentResultContract : ActivityResultContract<Intent, Boolean>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return resultCode == Activity.RESULT_OK
    }
}
