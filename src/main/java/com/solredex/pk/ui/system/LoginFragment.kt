/*
 * Builds the login screen from its layout and wires the back, create-account and reset-password
 * buttons to navigation. The email and password fields and this fragment go to LoginClickListener,
 * which handles the tap. setLoginLoading swaps the button between a disabled loading label and its
 * saved text. The soft-input resize mode is set in onResume and cleared in onPause, so it holds
 * only while this screen is resumed.
 */
package com.solredex.pk.ui.system

import android.os.Bundle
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
import app.person.actions.LoginClickListener

class LoginFragment : Fragment() {
    private lateinit var loginButton: MaterialButton
    /**
     * The layout's button text is saved here so setLoginLoading can put it back after showing the
     * loading label.
     */
    private var loginButtonText: CharSequence = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        
        // Set up back button
        view.findViewById<View>(R.id.btnBack)!!.setOnClickListener {
            findNavController().navigateUp()
        }
        
        view.findViewById<MaterialButton>(R.id.createAccountLink)!!.setOnClickListener {
            findNavController().navigate(R.id.registerFragment)
        }
        
        view.findViewById<MaterialButton>(R.id.resetPasswordLink)!!.setOnClickListener {
            findNavController().navigate(R.id.forgotPasswordFragment)
        }
        
        loginButton = view.findViewById(R.id.btnLogin)!!
        loginButtonText = loginButton.text
        
        val email = view.findViewById<TextInputEditText>(R.id.loginInfo)!!
        val password = view.findViewById<TextInputEditText>(R.id.loginPassword)!!
        val t = arrayOf(email,password)
        // Both text fields are passed so the scroll view can keep them in view above the keyboard.
        FragmentUtils.setupScrollInsets(this,view.findViewById<NestedScrollView>(R.id.scrollView)!!,t.asList())
        loginButton.setOnClickListener(LoginClickListener(email, password, this))
        
        return view
    }

    /**
     * This needs onCreateView to have run first, because loginButton is lateinit.
     */
    fun setLoginLoading(loading: Boolean) {
        loginButton.isEnabled = !loading
        loginButton.text = if (loading) getString(R.string.native_loading) else loginButtonText
    }

    override fun onResume() {
        super.onResume()
        FragmentUtils.setSoftInputResize(this)
    }

    override fun onPause() {
        // The mode is reset before super.onPause, undoing what onResume set.
        FragmentUtils.setSoftInputUnspecified(this)
        super.onPause()
    }

}
