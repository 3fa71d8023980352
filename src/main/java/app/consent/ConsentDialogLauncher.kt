package app.consent

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import app.connect.CheckedChangeListener
import app.util.AppContextHolder
import com.solredex.pk.databinding.DialogDataPrivacyConsentBinding
import com.solredex.pk.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import profile.store.Defaults
import unnamed.MessageType
import unnamed.ToastHelper

/**
 * The data-privacy consent of the main screen. Agreeing stores the same flag the connect button
 * checks ("data_privacy_consent_confirmed"), so the first connect needs no second consent, and
 * stops the dialog from opening at start. Declining leaves consent unset and asks again at the next
 * start.
 */
object ConsentDialogLauncher {
    const val CONSENT_KEY = "data_privacy_consent_confirmed"

    /**
     * [fromUser] is true when the user opened the dialog from the menu: it then shows even after
     * consent was given and can be cancelled. Opened at start, it shows only while consent is
     * missing. May be called from any thread.
     */
    @JvmStatic
    fun show(activity: MainActivity, fromUser: Boolean) {
        val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        if (!fromUser && prefs.getBoolean(CONSENT_KEY, false)) return
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            val binding = DialogDataPrivacyConsentBinding.inflate(activity.layoutInflater)
            // The layout holds the title, the tick's words and both answers; the message is this dialog's own.
            binding.dataPrivacyMessage.text =
                "我们仅在建立连接、账号权益判断、会员服务、设备管理、故障排查和客服支持所必需的范围内处理相关信息。\n\n我们不会主动查看、记录或分析你通过 VPN 传输的具体通信内容，也不会出售你的个人信息。"
            val dialog = AlertDialog.Builder(activity)
                .setView(binding.root)
                .setCancelable(fromUser)
                .create()
            // The confirm button stays dimmed and disabled until the box is ticked.
            binding.dataPrivacyConfirm.isChecked = false
            binding.dataPrivacyConfirmAction.isEnabled = false
            binding.dataPrivacyConfirmAction.alpha = 0.48f
            binding.dataPrivacyConfirm.setOnCheckedChangeListener(CheckedChangeListener(0, binding))
            binding.dataPrivacyConfirmAction.setOnClickListener {
                if (!binding.dataPrivacyConfirm.isChecked) {
                    ToastHelper.show(activity, "请先勾选确认", MessageType.WARNING)
                    return@setOnClickListener
                }
                // Written synchronously, so the flag is in place before the dialog closes.
                prefs.edit(commit = true) { putBoolean(CONSENT_KEY, true) }
                storeShowOnStart(activity, false)
                dialog.dismiss()
            }
            binding.dataPrivacyCancel.setOnClickListener {
                if (!prefs.getBoolean(CONSENT_KEY, false)) storeShowOnStart(activity, true)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /** The settings store is a database: written off the main thread. */
    private fun storeShowOnStart(activity: MainActivity, value: Boolean) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            Defaults.showConsentOnStart = value
        }
    }
}
