/*
 * Handles the two network replies of the password-reset screen: requesting a verification code
 * when mode is not 0, and submitting the reset when mode is 0. Both callbacks return early once
 * the fragment is no longer added, so no UI is touched after detachment. Each path reads a
 * BaseResponse body and maps its code field to a message. A non-2xx response or a null body shows
 * nothing, apart from clearing the reset loading state in mode 0.
 */
package app.person.actions

import androidx.navigation.fragment.findNavController
import unnamed.MessageType
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import app.ui.SendCodeTimer
import com.solredex.pk.R
import com.solredex.pk.ui.system.ResetFragment
import com.solredex.pk.utils.http.BaseResponse

class ResetCallback<T>(private val fragment: ResetFragment, private val mode: Int) : ApiCallback<T> {
    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        if (!fragment.isAdded) return
        when {
            // Any mode other than 0 handles the verification code request
            mode != 0 -> {
                if (response.raw().isSuccessful) {
                    val body = response.body() as BaseResponse<*>?
                    body?.let {
                        if (it.code == 200) {
                            // Code 200 starts the resend countdown and keeps the running timer on
                            // the fragment.
                            fragment.countDownTimer = SendCodeTimer(fragment, 4).start()
                            FragmentUtils.showMessage(fragment, fragment.getString(R.string.send_verification_code), MessageType.INFO)
                            // If the server returns the code in data, it is filled into the input
                            // field directly. A null data leaves the field untouched.
                            val mockCode = it.data as String?
                            mockCode?.let { code -> fragment.verificationCodeEditText.setText(code) }
                        } else if (it.code == 604) {
                            FragmentUtils.showMessage(fragment, "用户名必须是邮箱或者手机号", MessageType.ERROR)
                        } else if (it.code == 606) {
                            FragmentUtils.showMessage(fragment, "用户名不存在", MessageType.ERROR)
                        } else if (it.code == 601) {
                            FragmentUtils.showMessage(fragment, it.msg, MessageType.ERROR)
                        } else {
                            // Unrecognised codes show the server message, or the generic
                            // system-exception string when that message is null or blank.
                            val fetchErrorMessage = if (it.msg.isNullOrBlank()) fragment.getString(R.string.system_exception) else it.msg
                            FragmentUtils.showMessage(fragment, fetchErrorMessage, MessageType.ERROR)
                        }
                    }
                }
            }
            
            else -> {
                // Loading is cleared before any check, so the reset form is unlocked for every
                // outcome, including non-2xx responses and null bodies.
                fragment.setResetLoading(false)
                if (response.raw().isSuccessful) {
                    val body = response.body() as BaseResponse<*>?
                    body?.let {
                        if (it.code == 200) {
                            FragmentUtils.showMessage(fragment, "重置成功", MessageType.SUCCESS)
                            // Only code 200 leaves the screen, navigating to login.
                            fragment.findNavController().navigate(R.id.action_resetFragment_to_loginFragment)
                        } else if (it.code == 601 ) {
                            FragmentUtils.showMessage(fragment, "请60秒后发送，操作频繁", MessageType.ERROR)
                        } else if (it.code == 600 ) {
                            FragmentUtils.showMessage(fragment, "账号/密码不能为空", MessageType.ERROR)
                        } else if (it.code == 608) {
                            FragmentUtils.showMessage(fragment, "填写验证码和获取的不一致", MessageType.ERROR)
                        } else if (it.code == 606) {
                            FragmentUtils.showMessage(fragment, "用户名不存在", MessageType.ERROR)
                        } else {
                            FragmentUtils.showMessage(fragment, "系统异常，稍微重试", MessageType.ERROR)
                        }
                    }
                }
            }
        }        
    }

    /**
     * Network or conversion failures show the generic system-exception message. Mode 0 also clears
     * the loading state, as onResponse does.
     */
    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        if (!fragment.isAdded) return
        when {
            mode != 0 -> {
                val fetchErrorMessage = fragment.getString(R.string.system_exception)
                FragmentUtils.showMessage(fragment, fetchErrorMessage, MessageType.ERROR)
            }

            else -> {
                fragment.setResetLoading(false)
                val fetchErrorMessage = fragment.getString(R.string.system_exception)
                FragmentUtils.showMessage(fragment, fetchErrorMessage, MessageType.ERROR)
            }
        }
    }
}
