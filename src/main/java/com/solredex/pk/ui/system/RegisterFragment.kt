/*
 * Builds the sign-up form: phone, code, password and confirm fields, plus send-code, register and
 * login buttons. onCreateView looks up each view and keeps the register button's label so
 * setRegisterLoading can restore it. It routes the three buttons to RegisterClickListener with
 * codes 0, 1 and 2. A 60-second CountDownTimer disables the send-code button and counts down its
 * label, and onDestroy cancels it. The soft-input mode is set to resize while the screen is
 * resumed and reset on pause.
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
import app.person.actions.RegisterClickListener
import unnamed.MessageType

class RegisterFragment : Fragment() {

    /**
     * Assigned in onCreateView, so reading any of these before then throws.
     */
    lateinit var phoneEditText: TextInputEditText
    lateinit var verificationCodeEditText: TextInputEditText
    lateinit var sendVerificationCodeButton: MaterialButton
    lateinit var passwordEditText: TextInputEditText
    lateinit var confirmPasswordEditText: TextInputEditText
    lateinit var registerButton: MaterialButton
    lateinit var loginButton: MaterialButton

    /**
     * Held so onDestroy can cancel a running countdown; it is null until one starts.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * The register button's text as inflated, put back when loading ends.
     */
    private var registerButtonText: CharSequence = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_register, container, false)

        // 初始化 Views
        phoneEditText = view.findViewById(R.id.etPhone)!!
        // Each lookup uses !!, so a layout missing any of these ids fails here during
        // onCreateView.
        verificationCodeEditText = view.findViewById(R.id.etCode)!!
        sendVerificationCodeButton = view.findViewById(R.id.btnSendCode)!!
        passwordEditText = view.findViewById(R.id.etPassword)!!
        confirmPasswordEditText = view.findViewById(R.id.etConfirmPassword)!!
        registerButton = view.findViewById(R.id.btnRegister)!!
        // Captured right after the lookup, before any loading state, so it holds the layout's own
        // label.
        registerButtonText = registerButton.text
        loginButton = view.findViewById(R.id.activity_btn_login)!!
        val scrollView = view.findViewById<NestedScrollView>(R.id.ivHeaderAvatar)!!

        FragmentUtils.setupScrollInsets(
            this,
            scrollView,
            listOf(
                phoneEditText,
                verificationCodeEditText,
                passwordEditText,
                confirmPasswordEditText
            )
        )

        // 点击发送验证码: the email code; its reply starts the button's cool-down
        sendVerificationCodeButton.setOnClickListener(RegisterClickListener(this, 0))

        // 点击注册按钮
        registerButton.setOnClickListener(RegisterClickListener(this, 1))

        // 点击登录按钮
        loginButton.setOnClickListener(RegisterClickListener(this, 2))

        return view
    }

    /**
     * Checks the fields in a fixed order and warns only about the first failure: empty phone,
     * empty password, empty confirmation, passwords that differ, then empty code. For example, an
     * empty phone with mismatched passwords shows only the phone warning. When every check passes,
     * nothing is shown.
     */
    private fun performRegistration() {
        val phoneNumber = phoneEditText.text.toString()
        val verificationCode = verificationCodeEditText.text.toString()
        val password = passwordEditText.text.toString()
        val confirmPassword = confirmPasswordEditText.text.toString()

        if (phoneNumber.isEmpty()) {
            showToast("手机号码为空")
        } else if (password.isEmpty()) {
            showToast("密码为空")
        } else if (confirmPassword.isEmpty()) {
            showToast("确认密码为空")
        } else if (password != confirmPassword) {
            showToast("两次密码不一样")
        } else if (verificationCode.isEmpty()) {
            showToast("验证码为空")
        }
    }

    fun setRegisterLoading(loading: Boolean) {
        // Disabling the button while loading stops further taps during the request. The label
        // switches to the loading string and back to registerButtonText.
        registerButton.isEnabled = !loading
        registerButton.text = if (loading) getString(R.string.loading) else registerButtonText
    }

    // 开始倒计时
    private fun startCountDown() {
        // The button stays disabled for the whole countdown and is enabled again only in onFinish.
        sendVerificationCodeButton.isEnabled = false
        // Runs 60000 ms in 1000 ms ticks. Each label shows whole seconds by integer division, so
        // 59400 ms left shows 59. onFinish restores the send label.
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
        // Cancelling stops ticks from writing to the button after the fragment is destroyed.
        countDownTimer?.cancel()
    }

    override fun onPause() {
        // The soft-input mode goes back to unspecified before pausing, so the resize set in
        // onResume applies only while this screen is in front.
        FragmentUtils.setSoftInputUnspecified(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        FragmentUtils.setSoftInputResize(this)
    }

    fun showToast(message: String) {
        // Every validation warning on this screen goes through FragmentUtils.showMessage with the
        // WARNING type.
        FragmentUtils.showMessage(this, message, MessageType.WARNING)
    }
}
