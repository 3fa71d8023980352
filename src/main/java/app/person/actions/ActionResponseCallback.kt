/*
 * Reports the result of an invite-code or coupon-code request as a toast. A network failure shows
 * the throwable's message as an error. A response whose HTTP status is not successful is ignored
 * without any message. Otherwise the BaseResponse code picks the toast. Code 200 shows success and
 * then calls fetchUserInfo so the account data is reloaded. Type 0 has no fallback branch, so
 * unlisted codes show nothing; other types show a generic error for any unlisted code.
 */
package app.person.actions

import com.solredex.pk.ui.system.PersonModernFragment
import com.solredex.pk.utils.http.BaseResponse
import app.util.AppContextHolder
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import unnamed.MessageType
import unnamed.ToastHelper

/**
 * Handles the response for an invite code (type 0) or a coupon code (any other type).
 */
class ActionResponseCallback<T>(
    private val fragment: PersonModernFragment,
    private val type: Int
) : ApiCallback<T> {

    /**
     * If the throwable has no message, orEmpty turns it into an empty string, and the error toast
     * shows no text.
     */
    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        ToastHelper.show(
            AppContextHolder.context,
            t.message.orEmpty(),
            MessageType.ERROR
        )
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        when (type) {
            0 -> {
                // Only the body code drives the feedback; a non-2xx status returns here silently.
                if (!response.raw().isSuccessful) return
                // A null body gives a null code, which matches no branch in this block, so no
                // toast is shown.
                when ((response.body() as BaseResponse<*>?)?.code) {
                    200 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886954),
                            MessageType.SUCCESS
                        )
                        // The success toast is shown before the user info is fetched again.
                        fragment.fetchUserInfo()
                    }

                    820 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886952),
                            MessageType.ERROR
                        )
                    }

                    821 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886953),
                            MessageType.ERROR
                        )
                    }

                    822 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886955),
                            MessageType.ERROR
                        )
                    }
                }
            }

            else -> {
                if (!response.raw().isSuccessful) return
                // In this block a null body or any unlisted code falls to the else branch; for
                // example, code 830 shows the generic error string.
                when ((response.body() as BaseResponse<*>?)?.code) {
                    200 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886932),
                            MessageType.SUCCESS
                        )
                        fragment.fetchUserInfo()
                    }

                    // Code 999 is the only non-200 code here that is shown as a warning rather
                    // than an error.
                    999 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886928),
                            MessageType.WARNING
                        )
                    }

                    840 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886929),
                            MessageType.ERROR
                        )
                    }

                    841 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886933),
                            MessageType.ERROR
                        )
                    }

                    850 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886931),
                            MessageType.ERROR
                        )
                    }

                    851 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886924),
                            MessageType.ERROR
                        )
                    }

                    852 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886930),
                            MessageType.ERROR
                        )
                    }

                    853 -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886927),
                            MessageType.ERROR
                        )
                    }

                    else -> {
                        ToastHelper.show(
                            AppContextHolder.context,
                            fragment.getString(2131886926),
                            MessageType.ERROR
                        )
                    }
                }
            }

        }
    }
}
