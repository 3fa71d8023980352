/*
 * Holds typed references to the login screen's views under a FrameLayout root. These are a back
 * button, logo, scroll container and title; account and password groups, each made of a label,
 * TextInputLayout and TextInputEditText; and forget, next and register buttons. Both inflate
 * overloads lead to bind, which looks up all thirteen children by id in a fixed order and builds
 * the holder only when each one is present. The first absent id ends the lookup with a
 * NullPointerException naming it.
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

public final class LayoutLoginFragmentBinding implements ViewBinding {
  /**
   * Root handed to bind, returned by getRoot with its FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputEditText accountEditText;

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
  public final MaterialButton forgetButton;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final TextInputLayout passwordTextInput;

  @NonNull
  public final MaterialButton registerButton;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private LayoutLoginFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText accountEditText, @NonNull TextView accountLabel,
      @NonNull TextInputLayout accountTextInput, @NonNull ImageButton authBackButton,
      @NonNull ImageView authLogo, @NonNull NestedScrollView authScroll,
      @NonNull TextView authTitle, @NonNull MaterialButton forgetButton,
      @NonNull MaterialButton nextButton, @NonNull TextInputEditText passwordEditText,
      @NonNull TextView passwordLabel, @NonNull TextInputLayout passwordTextInput,
      @NonNull MaterialButton registerButton) {
    this.rootView = rootView;
    this.accountEditText = accountEditText;
    this.accountLabel = accountLabel;
    this.accountTextInput = accountTextInput;
    this.authBackButton = authBackButton;
    this.authLogo = authLogo;
    this.authScroll = authScroll;
    this.authTitle = authTitle;
    this.forgetButton = forgetButton;
    this.nextButton = nextButton;
    this.passwordEditText = passwordEditText;
    this.passwordLabel = passwordLabel;
    this.passwordTextInput = passwordTextInput;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's XML layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater hands back the layout root for bind rather than the
    // parent. Attaching, if asked, happens next and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_login_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes the sought id into id before searching; a null result breaks out of this
    // labelled block with id still naming that view.
    missingId: {
      id = R.id.account_edit_text;
      TextInputEditText accountEditText = ViewBindings.findChildViewById(rootView, id);
      if (accountEditText == null) {
        break missingId;
      }

      id = R.id.account_label;
      TextView accountLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountLabel == null) {
        break missingId;
      }

      id = R.id.account_text_input;
      TextInputLayout accountTextInput = ViewBindings.findChildViewById(rootView, id);
      if (accountTextInput == null) {
        break missingId;
      }

      // The auth_ and password ids here are the same R.id constants the email binding layout uses,
      // since ids are shared across the app. Each binding searches only under its own root, so
      // they do not clash.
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

      id = R.id.forget_button;
      MaterialButton forgetButton = ViewBindings.findChildViewById(rootView, id);
      if (forgetButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Example: if password_edit_text were missing but all earlier views existed, nine lookups
      // pass and the message ends in :id/password_edit_text; the later views are never searched.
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

      id = R.id.register_button;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // Casting to FrameLayout throws ClassCastException if the bound root is of another type.
      return new LayoutLoginFragmentBinding((FrameLayout) rootView, accountEditText, accountLabel,
          accountTextInput, authBackButton, authLogo, authScroll, authTitle, forgetButton,
          nextButton, passwordEditText, passwordLabel, passwordTextInput, registerButton);
    }
    // getResourceName renders the stored id as package:type/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
