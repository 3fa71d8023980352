/*
 * A deferred menu action on the person screen, chosen by actionType. Types 0 and 1 copy the stored
 * user number or inviter code. Types 2 and 3 ask for a code in a dialog, and 4 onward navigate to
 * the user, settings or help screen. Each dialog passes its EditText to a CodeSubmitListener
 * tagged 0 or 1 and its cancel button to a DismissListener with the same tag.
 */
package app.person.actions

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.util.AppContextHolder
import app.crash.UserPrefs
import callback.PendingAction
import com.solredex.pk.R
import com.solredex.pk.ui.system.PersonFragment
import unnamed.ToastHelper
import unnamed.MessageType

class PersonMenuAction(
    private val content: PersonFragment.PersonContent,
    private val actionType: Int
) : PendingAction {
    override fun onAction() {
        when (actionType) {
            0 -> {
                val clipboardManager =
                    AppContextHolder.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // With no stored user the clip text is null, but the success message is still
                // shown.
                val clipData = ClipData.newPlainText("label", UserPrefs.getCurrentUser()?.userNo)
                clipboardManager.setPrimaryClip(clipData)
                ToastHelper.show(
                    AppContextHolder.context,
                    content.getString(R.string.core_copy_success),
                    MessageType.SUCCESS
                )
            }

            1 -> {
                val clipboardManager =
                    AppContextHolder.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData =
                    ClipData.newPlainText("label", UserPrefs.getCurrentUser()?.inviterCode)
                clipboardManager.setPrimaryClip(clipData)
                ToastHelper.show(
                    AppContextHolder.context,
                    content.getString(R.string.core_copy_success),
                    MessageType.SUCCESS
                )
            }

            2 -> {
                val ctx = content.context
                // The dialogs need the screen's context, so nothing happens when it is missing.
                if (ctx == null) return
                val moreAppsEt = EditText(ctx)
                // Not cancelable, so the dialog closes only through its buttons.
                val moreAppsDialog = AlertDialog.Builder(ctx)
                    .setTitle(R.string.core_more_apps_code)
                    .setView(moreAppsEt)
                    .setCancelable(false)
                    .setPositiveButton(
                        R.string.core_ok,
                        CodeSubmitListener(content, moreAppsEt, 0)
                    )
                    .setNegativeButton(R.string.exit, DismissListener(0))
                    .show()
                // AlertDialog buttons exist only after show(), so the colouring must come after
                // it.
                moreAppsDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.primary))
                moreAppsDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
            }

            3 -> {
                val ctx = content.context
                if (ctx == null) return
                // Same flow as type 2, but with its own title and listener tag 1.
                val webEt = EditText(ctx)
                val webDialog = AlertDialog.Builder(ctx)
                    .setTitle("兑换码")
                    .setView(webEt)
                    .setCancelable(false)
                    .setPositiveButton(
                        R.string.core_ok,
                        CodeSubmitListener(content, webEt, 1)
                    )
                    .setNegativeButton(R.string.exit, DismissListener(1))
                    .show()
                webDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.primary))
                webDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
            }

            // Types 4 and 5 navigate, and any other value, including unknown ones, opens help: the
            // settings' tutorial page.
            4 -> content.findNavController().navigate(R.id.userFragment)
            5 -> content.findNavController().navigate(R.id.settingFragment)
            else -> content.findNavController().navigate(R.id.helpFragment, Bundle().apply { putString("url", UserPrefs.getAppSettings()?.vpnTutorialUrl) })
        }
    }
}
