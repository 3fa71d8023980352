/*
 * Receives the code the user entered, as a function, and either warns or sends it to the server.
 * An empty code shows a warning, but only when the fragment still has a context. A non-empty code
 * goes to inputInvitCode for type 0 or to coupnCode for any other type. The response is handled by
 * ActionResponseCallback, using the matching type.
 */
package app.person.actions

import com.solredex.pk.ui.system.PersonModernFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import unnamed.MessageType
import unnamed.ToastHelper

/**
 * Submits an entered code: type 0 submits an invite code, any other type a coupon code.
 */
class CodeSubmitHandler(
    private val fragment: PersonModernFragment,
    private val type: Int
) : (String) -> Unit {

    override fun invoke(code: String) {
        when (type) {
            0 -> {
                // Only an empty string is rejected; the code is not trimmed, so a code of spaces
                // is sent as it is.
                if (code.isEmpty()) {
                    // When the fragment is detached, context is null and the warning is skipped
                    // without any message.
                    fragment.context?.let { context ->
                        ToastHelper.show(
                            context,
                            fragment.getString(2131886951),
                            MessageType.WARNING
                        )
                    }
                } else {
                    HttpUtils.createService(ApiService::class.java).inputInvitCode(code).enqueue(
                        ActionResponseCallback(fragment, 0)
                    )
                }
            }
            else -> {
                if (code.isEmpty()) {
                    fragment.context?.let { context ->
                        ToastHelper.show(
                            context,
                            fragment.getString(2131886925),
                            MessageType.WARNING
                        )
                    }
                } else {
                    // Passes 1 explicitly, and ActionResponseCallback handles every non-zero type
                    // the same way, so any non-zero handler type lands on the coupon branch.
                    HttpUtils.createService(ApiService::class.java).coupnCode(code).enqueue(
                        ActionResponseCallback(fragment, 1)
                    )
                }
            }
        }
    }
}
