package app.platform

import app.person.actions.showMessage
import app.ui.SendCodeTimer
import com.solredex.pk.R
import com.solredex.pk.ui.system.BindEmailFragment
import com.solredex.pk.ui.system.RegisterFragment
import com.solredex.pk.utils.http.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.MessageType

/**
 * The reply to an email code request of the bind-email (type 10) and register (type 12) screens.
 * On success the screen's send button starts its 60 s cool-down and a code the server returns is
 * filled in. These are [PlatformAdapter]'s send-code branches, kept apart so the screens build
 * without the adapter's platform roles.
 */
class SendCodeCallback(val type: Int, val target: Any?) : Callback<BaseResponse<String>> {

    override fun onFailure(call: Call<BaseResponse<String>>, throwable: Throwable) {
        when (type) {
            10 ->
            {
                val context = target as BindEmailFragment
                context.showMessage(
                    context.getString(R.string.network_error),
                    MessageType.ERROR
                )
            }

            else ->
            {
                val context = target as RegisterFragment
                context.showMessage(
                    context.getString(R.string.network_error),
                    MessageType.ERROR
                )
            }
        }
    }

    override fun onResponse(call: Call<BaseResponse<String>>, response: Response<BaseResponse<String>>) {
        when (type) {
            10 -> {
                val context = target as BindEmailFragment
                val body = response.body()
                if (!response.raw().isSuccessful || body == null) {
                    context.showMessage(
                        context.getString(R.string.network_error),
                        MessageType.ERROR
                    )
                    return
                }

                when (body.code) {
                    200 -> {
                        // Any running timer is cancelled before a new one starts, so only one
                        // countdown drives the button.
                        context.countDownTimer?.cancel()
                        context.countDownTimer = SendCodeTimer(context, 2).start()
                        context.showMessage(context.getString(R.string.verification_code_sent), MessageType.INFO)
                        // A code returned in `data` is filled in only when it is not blank.
                        val debugCode = body.data?.takeIf { it.isNotBlank() }
                        if (debugCode != null) {
                            context.verificationCodeEditText.setText(debugCode)
                        }
                    }
                    605 -> context.showMessage(context.getString(R.string.send_code_failed_plus_email), MessageType.ERROR)
                    604 -> context.showMessage(context.getString(R.string.send_code_failed), MessageType.ERROR)
                    else -> context.showMessage(body.msg.ifBlank { context.getString(R.string.network_error) }, MessageType.ERROR)
                }
            }

            else -> {

                // A non-2xx status or a null body produces no message for type 12.
                if (response.raw().isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        val context = target as RegisterFragment
                        if (body.code == 200) {
                            context.countDownTimer = SendCodeTimer(context, 3).start()
                            context.showMessage(context.getString(R.string.verification_code_sent), MessageType.INFO)
                            val debugCode = body.data
                            if (debugCode != null) {
                                context.verificationCodeEditText.setText(debugCode)
                            }
                        } else if (body.code == 604) {
                            context.showMessage("用户名必须是邮箱或者手机号", MessageType.ERROR)
                        } else if (body.code == 605) {
                            context.showMessage("用户名已存在", MessageType.ERROR)
                        } else if (body.code == 601) {
                            context.showMessage(body.msg, MessageType.ERROR)
                        } else {
                            context.showMessage(body.msg.ifBlank { context.getString(R.string.network_error) }, MessageType.ERROR)
                        }
                    }
                }
            }
        }
    }
}
