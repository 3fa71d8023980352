/*
 * Holds typed references to every view of the email binding screen: back button, logo, scroll
 * container and title; label, input layout and edit text groups for email, password, password
 * confirmation and verification code; and two action buttons. Both inflate overloads lead to bind,
 * which finds each of the eighteen children by id under the FrameLayout root. The holder is built
 * only when every lookup succeeds. The first missing id, in the fixed order bind checks them, ends
 * the search with a NullPointerException that names it.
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

public final class LayoutBindEmailFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton authBackButton;

  @NonNull
  public final ImageView authLogo;

  @NonNull
  public final NestedScrollView authScroll;

  @NonNull
  public final TextView authTitle;

  @NonNull
  public final MaterialButton bindEmailButton;

  @NonNull
  public final TextInputEditText confirmPasswordEditText;

  @NonNull
  public final TextView confirmPasswordLabel;

  @NonNull
  public final TextInputLayout confirmPasswordTextInput;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextInputLayout emailTextInput;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final TextInputLayout passwordTextInput;

  @NonNull
  public final MaterialButton sendVerificationCodeButton;

  @NonNull
  public final TextInputEditText verificationCodeEditText;

  @NonNull
  public final TextView verificationCodeLabel;

  /**
   * Unlike the other three input groups, this TextInputLayout's field and id end in Layout rather
   * than TextInput, and its id mixes camel case with underscores.
   */
  @NonNull
  public final TextInputLayout verificationCodeLayout;

  /**
   * Private, so instances come only from bind, which passes all eighteen views only after finding
   * each one.
   */
  private LayoutBindEmailFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton authBackButton, @NonNull ImageView authLogo,
      @NonNull NestedScrollView authScroll, @NonNull TextView authTitle,
      @NonNull MaterialButton bindEmailButton,
      @NonNull TextInputEditText confirmPasswordEditText,
      @NonNull TextView confirmPasswordLabel,
      @NonNull TextInputLayout confirmPasswordTextInput,
      @NonNull TextInputEditText emailEditText, @NonNull TextView emailLabel,
      @NonNull TextInputLayout emailTextInput,
      @NonNull TextInputEditText passwordEditText, @NonNull TextView passwordLabel,
      @NonNull TextInputLayout passwordTextInput,
      @NonNull MaterialButton sendVerificationCodeButton,
      @NonNull TextInputEditText verificationCodeEditText,
      @NonNull TextView verificationCodeLabel,
      @NonNull TextInputLayout verificationCodeLayout) {
    this.rootView = rootView;
    this.authBackButton = authBackButton;
    this.authLogo = authLogo;
    this.authScroll = authScroll;
    this.authTitle = authTitle;
    this.bindEmailButton = bindEmailButton;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.confirmPasswordLabel = confirmPasswordLabel;
    this.confirmPasswordTextInput = confirmPasswordTextInput;
    this.emailEditText = emailEditText;
    this.emailLabel = emailLabel;
    this.emailTextInput = emailTextInput;
    this.passwordEditText = passwordEditText;
    this.passwordLabel = passwordLabel;
    this.passwordTextInput = passwordTextInput;
    this.sendVerificationCodeButton = sendVerificationCodeButton;
    this.verificationCodeEditText = verificationCodeEditText;
    this.verificationCodeLabel = verificationCodeLabel;
    this.verificationCodeLayout = verificationCodeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBindEmailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root's XML layout_ attributes are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBindEmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater returns the FrameLayout root that bind
    // expects instead of the parent; parent still determines the layout params type.
    View root = inflater.inflate(R.layout.layout_bind_email_fragment, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBindEmailFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed lookup breaks out with id already set to the view being sought,
    // skipping the constructor and reaching the throw below.
    missingId: {
      // findChildViewById searches the views beneath rootView and does not match the root itself,
      // so these ids must sit on children.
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

      id = R.id.bind_email_button;
      MaterialButton bindEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (bindEmailButton == null) {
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

      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.email_text_input;
      TextInputLayout emailTextInput = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInput == null) {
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

      // Example: if the layout lacked this button but had every earlier view, fourteen lookups
      // pass and id is left at R.id.sendVerificationCode_button. The message then reads Missing
      // required view with ID: followed by the package, :id/ and sendVerificationCode_button.
      id = R.id.sendVerificationCode_button;
      MaterialButton sendVerificationCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (sendVerificationCodeButton == null) {
        break missingId;
      }

      id = R.id.verificationCode_edit_text;
      TextInputEditText verificationCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeEditText == null) {
        break missingId;
      }

      id = R.id.verificationCode_label;
      TextView verificationCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeLabel == null) {
        break missingId;
      }

      // Last check; once it passes, every local holds a found view.
      id = R.id.verificationCode_layout;
      TextInputLayout verificationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeLayout == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a FrameLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new LayoutBindEmailFragmentBinding((FrameLayout) rootView, authBackButton, authLogo,
          authScroll, authTitle, bindEmailButton, confirmPasswordEditText, confirmPasswordLabel,
          confirmPasswordTextInput, emailEditText, emailLabel, emailTextInput, passwordEditText,
          passwordLabel, passwordTextInput, sendVerificationCodeButton, verificationCodeEditText,
          verificationCodeLabel, verificationCodeLayout);
    }
    // Reached only through a break. getResourceName maps the stored id to its package:type/entry
    // name and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
