/*
 * Packs several unrelated zero-argument callbacks into one Function0 whose branch is picked by
 * caseId. Each branch casts host and argument to the types it expects, so a mismatched pairing
 * fails with ClassCastException. Branches return Unit, a Boolean telling whether a dialog was
 * shown, whatever newActionDialog returns, or a Regex match result for any unlisted id.
 */
package app.connect

import android.graphics.drawable.InsetDrawable
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.ui.system.PersonModernFragment
import com.solredex.pk.ui.vip.PayNativeFragment
import app.person.actions.DismissListener
import app.person.actions.ActionClickListener
import app.livechat.push.SocketEventHandler
import app.crash.UserPrefs
import popup.model.DialogContent
import popup.model.PopupDialogSpec
import popup.model.PopupDismissListener
import popup.model.PopupHelper
import popup.model.Rule

/** 按 caseId 分发的无参回调。 */
class ActionFunction : () -> Any? {
    /**
     * Selects the branch in invoke; ids 2 and 3 have no branch of their own and, like any other
     * unlisted value, fall to the Regex case.
     */
    val caseId: Int 
    /**
     * Per case: a notice list, a nullable plan id, a Rule, a PopupDialogSpec, a Boolean-returning
     * function, or the input string to search.
     */
    val argument: Any?
    val host: Any?
    constructor(caseId: Int, host: Any?, argument: Any?) {
        this.caseId = caseId
        this.host = host
        this.argument = argument
    }
    override fun invoke(): Any? {
        return when (caseId) {
            0 ->{
                // An out-of-range currentNotices index gives null through getOrNull, and a null
                // entry is skipped by let, so nothing is shown; a non-Notice entry makes the cast
                // throw.
                val fragment = host as ConnectFragment
                ((argument as List<*>).getOrNull(fragment.currentNotices) as User.Notice?)?.let(fragment::showNotificationDetail)
                Unit
            }
            1 ->{
                // Same as case 0, except the argument must be an ArrayList rather than any List.
                val fragment = host as ConnectFragment
                ((argument as ArrayList<*>).getOrNull(fragment.currentNotices) as User.Notice?)?.let(fragment::showNotificationDetail)
                Unit
            }
            4 ->{
                (host as PayNativeFragment).apply {
                    // planManuallyChosen is reset before applyPlanSelection runs, so the selection
                    // is applied with it false; the plan id may be null.
                    planManuallyChosen = false
                    applyPlanSelection(argument as Long?)
                }
                Unit
            }
            5 ->{
                with(host as DialogContent) {
                    // Title, message and button texts come from the DialogContent host, while the
                    // image URL is the Rule's key.
                    SocketEventHandler.newActionDialog(
                        drawableRes = R.drawable.ic_pop_handshake,
                        title = title,
                        message = message,
                        confirmText = positive,
                        imageUrl = (argument as Rule).key,
                        cancelText = negative,
                    )
                }
            }
            6 ->{
                // 同一 tag 的弹窗同时只显示一个；创建或显示失败时撤销登记
                val fragment: Fragment = host as ConnectFragment
                val spec = argument as PopupDialogSpec
                val tag = "membership_expired_connect_dialog"
                var shown = false
                // A blank tag or a host that is not ready skips everything, and the case returns
                // false.
                if (!tag.isBlank() && PopupHelper.isHostReady(fragment)) {
                    val shownTags = PopupHelper.shownTags
                    if (!shownTags.contains(tag)) {
                        // A fragment without a context also yields false.
                        val context = fragment.context
                        if (context != null) {
                            val result = runCatching {
                                val builder = MaterialAlertDialogBuilder(context)
                                val title = ""
                                if (!title.isBlank()) {
                                    builder.setTitle(title)
                                }
                                builder.setMessage(spec.message).setCancelable(true)
                                val button = spec.positiveButton
                                builder.setPositiveButton(button.text, DismissListener(button))
                                val dialog = builder.create()
                                // The tag is registered only after create succeeded, so a failure
                                // in create never leaves it behind.
                                shownTags.add(tag)
                                dialog.setOnDismissListener(PopupDismissListener(0))
                                dialog.show()
                                true
                            }
                            if (result.exceptionOrNull() != null) {
                                shownTags.remove(tag)
                            }
                            // A dialog that showed gives true; any exception while building or
                            // showing it gives false.
                            shown = result.getOrDefault(false)
                        }
                    }
                }
                shown
            }
            7 ->{
                // The supplied check runs only when the fragment host is ready; its result must be
                // a Boolean or the cast throws.
                if (PopupHelper.isHostReady(host as Fragment)) (argument as Function0<*>).invoke() as Boolean else false
            }
            else -> {
                (host as Regex).find(argument as String, 0)
            }
        }
    }
}
