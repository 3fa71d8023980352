/*
 * Inflates or wraps the layout_register_fragment layout and keeps a typed, non-null reference to
 * each of its eighteen id'd views plus the root FrameLayout. Both inflate overloads end in bind,
 * which looks up every id below the root in a fixed order. It builds the binding only if all
 * eighteen are found; otherwise it throws, naming the first id it could not find. Fields are final
 * and set once, so callers read views straight from them and take the top of the hierarchy from
 * getRoot.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solredex.pk.R;

public final class LayoutRegisterFragmentBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy; bind casts the view it is given to FrameLayout, so a root of
   * another type fails with a ClassCastException at that cast rather than with the missing-id
   * message.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field holds the view found for the matching id in bind; none can be null, because
   * bind throws before construction if any lookup fails.
   */
  @NonNull
  public final TextView accountLabel;

  @NonNull
  public final TextInputLayout accountTextInput;

  @NonNull
  public final ImageView authLogo;

  @NonNull
  public final NestedScrollView authScroll;

  @NonNull
  public final TextView authTitle;

  @NonNull
  public final TextInputEditText confirmPasswordEditText;

  @NonNull
  public final TextView confirmPasswordLabel;

  @NonNull
  public final TextInputLayout confirmPasswordTextInput;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final TextInputLayout passwordTextInput;

  @NonNull
  public final TextInputEditText phoneEditText;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final MaterialButton sendVerificationCodeButton;

  @NonNull
  public final TextInputEditText verificationCodeEditText;

  @NonNull
  public final TextView verificationCodeLabel;

  @NonNull
  public final TextInputLayout verificationCodeLayout;

  /**
   * Private so instances come only from bind, which has already checked every argument; the
   * constructor stores references and does no lookups of its own.
   */
  private LayoutRegisterFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull TextView accountLabel, @NonNull TextInputLayout accountTextInput,
      @NonNull ImageView authLogo, @NonNull NestedScrollView authScroll,
      @NonNull TextView authTitle, @NonNull TextInputEditText confirmPasswordEditText,
      @NonNull TextView confirmPasswordLabel, @NonNull TextInputLayout confirmPasswordTextInput,
      @NonNull MaterialButton loginButton, @NonNull TextInputEditText passwordEditText,
      @NonNull TextView passwordLabel, @NonNull TextInputLayout passwordTextInput,
      @NonNull TextInputEditText phoneEditText, @NonNull MaterialButton registerButton,
      @NonNull MaterialButton sendVerificationCodeButton,
      @NonNull TextInputEditText verificationCodeEditText,
      @NonNull TextView verificationCodeLabel, @NonNull TextInputLayout verificationCodeLayout) {
    this.rootView = rootView;
    this.accountLabel = accountLabel;
    this.accountTextInput = accountTextInput;
    this.authLogo = authLogo;
    this.authScroll = authScroll;
    this.authTitle = authTitle;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.confirmPasswordLabel = confirmPasswordLabel;
    this.confirmPasswordTextInput = confirmPasswordTextInput;
    this.loginButton = loginButton;
    this.passwordEditText = passwordEditText;
    this.passwordLabel = passwordLabel;
    this.passwordTextInput = passwordTextInput;
    this.phoneEditText = phoneEditText;
    this.registerButton = registerButton;
    this.sendVerificationCodeButton = sendVerificationCodeButton;
    this.verificationCodeEditText = verificationCodeEditText;
    this.verificationCodeLabel = verificationCodeLabel;
    this.verificationCodeLayout = verificationCodeLayout;
  }

  /**
   * Returns the exact view passed to bind, typed as FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container: the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static LayoutRegisterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a fresh hierarchy and binds it; attachToParent true requires a non-null parent,
   * because parent.addView is called on it directly.
   */
  @NonNull
  public static LayoutRegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so parent only supplies layout params here; the explicit
    // addView below does the attaching, and the inflater returns the new FrameLayout rather than
    // the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.layout_register_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegisterFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw with id still holding the id that failed. Example: if account_label and
    // account_text_input are found but auth_logo is not, id equals R.id.auth_logo at the break, so
    // the message names auth_logo and the later ids are never checked.
    missingId: {
      id = R.id.account_label;
      // findChildViewById searches the views below rootView and returns null instead of throwing
      // when the id is absent, which is what each null check depends on.
      TextView accountLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountLabel == null) {
        break missingId;
      }

      id = R.id.account_text_input;
      TextInputLayout accountTextInput = ViewBindings.findChildViewById(rootView, id);
      if (accountTextInput == null) {
        break missingId;
      }

      id = R.id.auth_logo;
      ImageView authLogo = ViewBindings.findChildViewById(rootView, id);
      if (authLogo == null) {
        break missingId;
      }

      id = R.id.auth_scroll;
      NestedScrollView authScroll = ViewBindings.findChildViewById(rootView, id);
      if (authScroll == null) {
        break missingId;
      }

      id = R.id.auth_title;
      TextView authTitle = ViewBindings.findChildViewById(rootView, id);
      if (authTitle == null) {
        break missingId;
      }

      id = R.id.confirm_password_edit_text;
      TextInputEditText confirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      id = R.id.confirm_password_label;
      TextView confirmPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLabel == null) {
        break missingId;
      }

      id = R.id.confirm_password_text_input;
      TextInputLayout confirmPasswordTextInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordTextInput == null) {
        break missingId;
      }

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.password_label;
      TextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }

      id = R.id.password_text_input;
      TextInputLayout passwordTextInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextInput == null) {
        break missingId;
      }

      id = R.id.phone_edit_text;
      TextInputEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.register_button;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.send_verification_code_button;
      MaterialButton sendVerificationCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (sendVerificationCodeButton == null) {
        break missingId;
      }

      id = R.id.verification_code_edit_text;
      TextInputEditText verificationCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeEditText == null) {
        break missingId;
      }

      id = R.id.verification_code_label;
      TextView verificationCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeLabel == null) {
        break missingId;
      }

      id = R.id.verification_code_layout;
      TextInputLayout verificationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeLayout == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; the arguments must follow the
      // constructor's parameter order, because several share a type (TextView, TextInputLayout,
      // MaterialButton) and a swap would still compile.
      return new LayoutRegisterFragmentBinding((FrameLayout) rootView, accountLabel,
          accountTextInput, authLogo, authScroll, authTitle, confirmPasswordEditText,
          confirmPasswordLabel, confirmPasswordTextInput, loginButton, passwordEditText,
          passwordLabel, passwordTextInput, phoneEditText, registerButton,
          sendVerificationCodeButton, verificationCodeEditText, verificationCodeLabel,
          verificationCodeLayout);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry, so the error
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports which required view is absent at bind time instead of letting a null surface later
    // at some unrelated use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
