package app.connect

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.util.AppContextHolder
import com.solredex.pk.databinding.DialogDataPrivacyConsentBinding
import com.solredex.pk.ui.connect.ConnectFragment
import unnamed.MessageType
import unnamed.ToastHelper

/**
 * The buttons of the data-privacy consent dialog the connect button opens: kind 3 confirms (the
 * click hub's mode 3), kind 21 cancels (the click handler's kind 21). Kept apart so the connect
 * screen builds without those hubs.
 */
class PrivacyConsentClickListener(
    private val kind: Int,
    private val source: Any?,
    private val url: Any?,
    private val message: Any?,
    private val extra: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            3 -> {
                val binding = source as DialogDataPrivacyConsentBinding
                // Without the checkbox a warning toast is shown and the dialog stays open.
                if (!binding.dataPrivacyConfirm.isChecked) {
                    ToastHelper.show(
                        url as Context,
                        "请先勾选确认后再连接",
                        MessageType.WARNING
                    )
                } else {
                    val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", 0).edit()
                    prefs.putBoolean("data_privacy_consent_confirmed", true)
                    // commit writes synchronously, so the consent flag is stored before the dialog
                    // closes and the callback runs.
                    prefs.commit()
                    val dialog = message as AlertDialog
                    dialog.dismiss()
                    val onConfirmed = extra as ConnectFragmentAction
                    onConfirmed.invoke()
                }
            }
            else -> {
                val fragment = source as ConnectFragment
                // The start button is re-enabled before the dialog closes, so it is usable again
                // once the dialog is gone.
                fragment.binding?.startButton?.isEnabled = true
                val dialog = message as AlertDialog
                dialog.dismiss()
            }
        }
    }
}
