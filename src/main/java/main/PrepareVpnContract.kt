package main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract

/**
 * Asks the user to let the app set up a VPN. The result is true when the permission was given;
 * when it is already held, the system dialog is skipped and the result is true at once.
 */
class PrepareVpnContract : ActivityResultContract<Intent?, Boolean>() {
    override fun createIntent(context: Context, input: Intent?): Intent =
        input ?: VpnService.prepare(context) ?: Intent()

    override fun getSynchronousResult(context: Context, input: Intent?): SynchronousResult<Boolean>? =
        if (input == null && VpnService.prepare(context) == null) SynchronousResult(true) else null

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
