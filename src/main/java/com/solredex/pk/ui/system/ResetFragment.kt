/*
 * Builds the password-reset form: phone, code and password fields, with back, send-code and reset
 * buttons. onCreateView binds each view and keeps the reset button's label for setResetLoading.
 * Send-code and reset taps go to ResetClickListener with codes 1 and 2, and back navigates to the
 * login destination. A 60-second CountDownTimer locks the send-code button behind a seconds label,
 * and onDestroy cancels it. The soft input resizes while the screen is resumed.
 */
package com.solredex.pk.ui.system

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solredex.pk.R
import app.person.actions.FragmentUtils
import app.person.actions.ResetClickListener
import unnamed.MessageType

class ResetFragment : Fragment() {
    lateinit var phoneEditText: TextInputEditText
    lateinit var verificationCodeEditText: TextInputEditText
    lateinit var sendVerificationCodeButton: MaterialButton
    lateinit var passwordEditText: TextInputEditText
    /**
     * Bound to the reset_password_button view, whose state setResetLoading switches.
     */
    lateinit var registerButton: MaterialButton
    /**
     * The reset button's label as inflated, restored once loading ends.
     */
    private var resetButtonText: CharSequence = ""
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    var countDownTimer: CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_reset, container, false)

        // 返回按钮
        view.findViewById<View>(R.id.reset_password_back_button)!!
            .setOnClickListener { findNavController().navigate(R.id.loginFragment) }
        // 账号输入框
        phoneEditText = view.findViewById(R.id.etPhone)!!
        // These lookups use !!, so any id missing from fragment_reset fails during onCreateView.
        verificationCodeEditText = view.findViewById(R.id.etCode)!!
        sendVerificationCodeButton = view.findViewById(R.id.btnSendCode)!!
        passwordEditText = view.findViewById(R.id.etPassword)!!
        registerButton = view.findViewById(R.id.reset_password_button)!!
        resetButtonText = registerButton.text
        val scrollView = view.findViewById<NestedScrollView>(R.id.ivHeaderAvatar)!!

        FragmentUtils.setupScrollInsets(
            this,
            scrollView,
            listOf(
                phoneEditText,
                verificationCodeEditText,
                passwordEditText
            )
        )

        // Send code button: the email code for a reset
        sendVerificationCodeButton.setOnClickListener(ResetClickListener(this, 1))

        // 找回密码按钮
        registerButton.setOnClickListener(ResetClickListener(this, 2))

        return view
    }

    /**
     * Warns only about the first failing check, in order: empty phone, password length outside 6
     * to 32, then empty code. For example, a 5-character password gives the length warning, and 32
     * characters pass while 33 fail. If all fields are valid, nothing is shown.
     */
    private fun performPasswordReset() {
        val phoneNumber = phoneEditText.text.toString()
        val verificationCode = verificationCodeEditText.text.toString()
        val password = passwordEditText.text.toString()

        if (phoneNumber.isEmpty()) {
            showToast("手机号码为空")
        } else if (password.isEmpty() || password.length < 6 || password.length > 32) {
            showToast("密码长度需要为6到32位")
        } else if (verificationCode.isEmpty()) {
            showToast("验证码为空")
        }
    }

    fun setResetLoading(loading: Boolean) {
        // While loading, the button is disabled and labelled with the resetting string; passing
        // false restores resetButtonText.
        registerButton.isEnabled = !loading
        registerButton.text = if (loading) getString(R.string.resetting) else resetButtonText
    }

    private fun startCountDown() {
        sendVerificationCodeButton.isEnabled = false
        // Counts down 60 s in 1 s steps, showing remaining whole seconds (for example, 30500 ms
        // shows 30), then re-enables the button with its send label.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sendVerificationCodeButton.text = "${millisUntilFinished / 1000} 秒后重试"
            }
            override fun onFinish() {
                sendVerificationCodeButton.isEnabled = true
                sendVerificationCodeButton.text = "发送验证码"
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending ticks so none update the button after destruction.
        countDownTimer?.cancel()
    }

    override fun onPause() {
        // Resets the soft-input mode before pausing, so resizing applies only while this screen is
        // resumed.
        FragmentUtils.setSoftInputUnspecified(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        FragmentUtils.setSoftInputResize(this)
    }

    fun showToast(message: String) {
        FragmentUtils.showMessage(this, message, MessageType.WARNING)
    }
}
