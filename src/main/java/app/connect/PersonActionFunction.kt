package app.connect

import android.graphics.drawable.InsetDrawable
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.PersonModernFragment
import app.person.actions.ActionClickListener
import app.crash.UserPrefs

/**
 * The Me screen's no-argument actions: case 2 downloads the update, case 3 opens the change-password
 * dialog. These are [ActionFunction]'s Me-screen branches, kept apart so the screen builds without
 * that dispatch class's other branches.
 */
class PersonActionFunction : () -> Any? {
    /**
     * caseId picks the branch in invoke. host and argument must have the types that branch casts
     * to, or invoke throws ClassCastException.
     */
    val caseId: Int 
    val argument: Any?
    val host: Any?
    constructor(caseId: Int, host: Any?, argument: Any?) {
        this.caseId = caseId
        this.host = host
        this.argument = argument
    }
    override fun invoke(): Any? {
        return when (caseId) {
            2 ->{
                // 优先使用 updateUrl，为空白时退回 downUrl
                val settings = host as User.AppSettings?
                val url = settings?.updateUrl?.takeIf { it.isNotBlank() } ?: settings?.downUrl?.takeIf { it.isNotBlank() }
                // When both URLs are null or blank, nothing is downloaded and argument is never
                // cast.
                if (!url.isNullOrEmpty()) {
                    val mainActivity = (argument as PersonModernFragment)
                    mainActivity.updateManager.startDownload(url)
                }
                Unit
            }
            // The password dialog opens only with a token and a non-null user whose memType is not
            // "0". Every other case navigates to the VIP screen.
            else ->{
                (host as PersonModernFragment).apply {
                    if (UserPrefs.hasToken()) {
                        val u = argument as User.UserBasicInfo?
                        if (u != null && u.memType != "0") {
                            context?.let { ctx ->
                                val container = LinearLayout(ctx).apply {
                                    orientation = LinearLayout.VERTICAL
                                    setPadding(dpToPx(24), dpToPx(8), dpToPx(24), dpToPx(4))
                                }
                                val originalPwdInput = createInputField(R.string.hint_original_password)
                                val newAccountInput = createInputField(R.string.hint_new_password)
                                val confirmPwdInput = createInputField(R.string.confirm_new_password)
                                container.apply {
                                    addView(originalPwdInput)
                                    addView(newAccountInput)
                                    addView(confirmPwdInput)
                                }
                                val dialog = MaterialAlertDialogBuilder(ctx)
                                    .setTitle(R.string.modify_password)
                                    .setView(container)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.ok, null)
                                    .show()
                                // If the drawable is missing, the window keeps its default
                                // background. Otherwise it is inset by 20 dp on every side.
                                ContextCompat.getDrawable(ctx, R.drawable.shape_dialog_bg_modern_dark)?.let { contentShape ->
                                    dialog.window?.setBackgroundDrawable(
                                        InsetDrawable(contentShape, dpToPx(20))
                                    )
                                }
                                // Dialog buttons exist only after show(), so styling comes
                                // afterwards, with ?. because getButton may return null.
                                PersonModernFragment.applyCaptionStyle(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
                                PersonModernFragment.applyCaptionStyle(dialog.getButton(AlertDialog.BUTTON_NEGATIVE))
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(
                                    ContextCompat.getColor(ctx, R.color.text_main)
                                )
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(
                                    ContextCompat.getColor(ctx, R.color.text_hint)
                                )
                                // Setting the listener on the button itself after show() replaces
                                // the default handler, so a tap does not dismiss the dialog by
                                // itself. The listener receives the dialog instead.
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(
                                    ActionClickListener(originalPwdInput, newAccountInput, confirmPwdInput, ctx, this, dialog, 0)
                                )
                            }
                        } else {
                            findNavController().navigate(R.id.nav_vip)
                        }
                    } else {
                        findNavController().navigate(R.id.nav_vip)
                    }
                }
                Unit
            }
        }
    }
}
