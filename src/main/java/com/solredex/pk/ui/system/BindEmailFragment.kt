/*
 * Inflates the email binding form, keeps its four text fields and two buttons, and sends back,
 * send-code and bind taps to listeners indexed 0, 1 and 2. While the fragment is resumed, the
 * window's soft input is set to resize mode, and it is reset on pause. Any running countDownTimer
 * is cancelled when the view is destroyed.
 */
package com.solredex.pk.ui.system

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solredex.pk.R

import app.crash.UserPrefs
import app.person.actions.BindEmailClickListener
import app.person.actions.FragmentUtils

import unnamed.MessageType

class BindEmailFragment : Fragment() {
    lateinit var emailEditText: TextInputEditText
    lateinit var verificationCodeEditText: TextInputEditText
    lateinit var passwordEditText: TextInputEditText
    lateinit var confirmPasswordEditText: TextInputEditText
    lateinit var sendCodeButton: MaterialButton
    lateinit var bindButton: MaterialButton
    var countDownTimer: CountDownTimer? = null
    /**
     * Filled in onCreateView with the bind button's label as inflated.
     */
    var defaultButtonText: CharSequence = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bind_email, container, false)
        // Each lookup uses !!, so a layout missing any of these ids fails here with a
        // NullPointerException.
        emailEditText = view.findViewById(R.id.emailEditText)!!
        verificationCodeEditText = view.findViewById(R.id.verificationCodeEditText)!!
        passwordEditText = view.findViewById(R.id.passwordEditText)!!
        confirmPasswordEditText = view.findViewById(R.id.confirmPasswordEditText)!!
        sendCodeButton = view.findViewById(R.id.sendCodeButton)!!
        bindButton = view.findViewById(R.id.bindButton)!!
        defaultButtonText = bindButton.text

        FragmentUtils.setupScrollInsets(
            this,
            view.findViewById<NestedScrollView>(R.id.scrollView)!!,
            listOf(
                emailEditText,
                verificationCodeEditText,
                passwordEditText,
                confirmPasswordEditText,
            ),
        )

        view.findViewById<View>(R.id.backButton)!!.setOnClickListener(BindEmailClickListener(this, 0))
        sendCodeButton.setOnClickListener(BindEmailClickListener(this, 1))

        bindButton.setOnClickListener(BindEmailClickListener(this, 2))

        return view
    }

    override fun onDestroyView() {
        // A CountDownTimer keeps ticking until cancelled, so it is stopped before the views it
        // could update are gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        FragmentUtils.setSoftInputResize(this)
    }

    override fun onPause() {
        FragmentUtils.setSoftInputUnspecified(this)
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun showWarning(fragment: BindEmailFragment, message: String) {
            FragmentUtils.showMessage(fragment, message, MessageType.WARNING)
        }

        /**
         * True only with a stored token and a current user whose memType is the string "0"; a null
         * user gives false.
         */
        @JvmStatic
        fun isDefaultMemType(): Boolean = UserPrefs.hasToken() &&
            UserPrefs.getCurrentUser()?.memType == "0"
    }
}
