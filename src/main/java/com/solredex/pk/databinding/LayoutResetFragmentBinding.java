/*
 * Inflates or wraps the layout_reset_fragment layout and keeps typed references to its fifteen
 * id'd views plus the root FrameLayout. Both inflate overloads end in bind, which checks the ids
 * one by one in a fixed order. It constructs the binding only when every view is present, and
 * otherwise throws with the name of the first missing id. The final fields never change after
 * construction.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

public final class LayoutResetFragmentBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to FrameLayout there; a root of any other type fails at that
   * cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Like every public field here, set only from a successful lookup in bind, so it is never null.
   */
  @NonNull
  public final TextView accountLabel;

  @NonNull
  public final TextInputLayout accountTextInput;

  @NonNull
  public final ImageButton authBackButton;

  @NonNull
  public final ImageView authLogo;

  @NonNull
  public final NestedScrollView authScroll;

  @NonNull
  public final TextView authTitle;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final TextInputLayout passwordTextInput;

  @NonNull
  public final TextInputEditText phoneEditText;

  @NonNull
  public final MaterialButton sendVerificationCodeButton;

  @NonNull
  public final TextInputEditText verificationCodeEditText;

  @NonNull
  public final TextInputLayout verificationCodeLayout;

  /**
   * Reachable only through bind, which guarantees all fifteen views were found before they are
   * passed in.
   */
  private LayoutResetFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull TextView accountLabel, @NonNull TextInputLayout accountTextInput,
      @NonNull ImageButton authBackButton, @NonNull ImageView authLogo,
      @NonNull NestedScrollView authScroll, @NonNull TextView authTitle,
      @NonNull TextView codeLabel, @NonNull MaterialButton confirmButton,
      @NonNull TextInputEditText passwordEditText, @NonNull TextView passwordLabel,
      @NonNull TextInputLayout passwordTextInput, @NonNull TextInputEditText phoneEditText,
      @NonNull MaterialButton sendVerificationCodeButton,
      @NonNull TextInputEditText verificationCodeEditText,
      @NonNull TextInputLayout verificationCodeLayout) {
    this.rootView = rootView;
    this.accountLabel = accountLabel;
    this.accountTextInput = accountTextInput;
    this.authBackButton = authBackButton;
    this.authLogo = authLogo;
    this.authScroll = authScroll;
    this.authTitle = authTitle;
    this.codeLabel = codeLabel;
    this.confirmButton = confirmButton;
    this.passwordEditText = passwordEditText;
    this.passwordLabel = passwordLabel;
    this.passwordTextInput = passwordTextInput;
    this.phoneEditText = phoneEditText;
    this.sendVerificationCodeButton = sendVerificationCodeButton;
    this.verificationCodeEditText = verificationCodeEditText;
    this.verificationCodeLayout = verificationCodeLayout;
  }

  /**
   * Returns the root exactly as given to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static LayoutResetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must not be null, since addView is called on it without a
   * check.
   */
  @NonNull
  public static LayoutResetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout's own root rather than
    // parent; parent, if given, only shapes the layout params before the explicit addView.
    View root = inflater.inflate(R.layout.layout_reset_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutResetFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup leaves the loop of checks through this label, jumping past the return to the
    // throw with id set to the failing id. Example: if the first six views are found but
    // code_label is missing, id is R.id.code_label at the break and the message names code_label.
    missingId: {
      id = R.id.account_label;
      // Searches below rootView for the id; a null result, not an exception, signals that it is
      // absent.
      TextView accountLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountLabel == null) {
        break missingId;
      }

      id = R.id.account_text_input;
      TextInputLayout accountTextInput = ViewBindings.findChildViewById(rootView, id);
      if (accountTextInput == null) {
        break missingId;
      }

      id = R.id.auth_back_button;
      ImageButton authBackButton = ViewBindings.findChildViewById(rootView, id);
      if (authBackButton == null) {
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

      id = R.id.code_label;
      TextView codeLabel = ViewBindings.findChildViewById(rootView, id);
      if (codeLabel == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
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

      id = R.id.verification_code_layout;
      TextInputLayout verificationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeLayout == null) {
        break missingId;
      }

      // Runs only after all fifteen checks pass; arguments must match the constructor order,
      // because several share a type and a swapped pair would still compile.
      return new LayoutResetFragmentBinding((FrameLayout) rootView, accountLabel, accountTextInput,
          authBackButton, authLogo, authScroll, authTitle, codeLabel, confirmButton,
          passwordEditText, passwordLabel, passwordTextInput, phoneEditText,
          sendVerificationCodeButton, verificationCodeEditText, verificationCodeLayout);
    }
    // Resolves the failing id to a name like package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time with the missing view named, instead of a later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
