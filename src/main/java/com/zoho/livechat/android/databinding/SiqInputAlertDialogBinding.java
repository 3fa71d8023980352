/*
 * Binds the inflated root and nothing below it; inflate builds the tree and passes it to bind, the
 * only place instances are made.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_input_alert_dialog layout, whose root is a LinearLayout.
 */
public final class SiqInputAlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SiqInputAlertDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqInputAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, LayoutInflater ignores the root's layout_ attributes, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqInputAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.siq_input_alert_dialog, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqInputAlertDialogBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would be stored in the
    // binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SiqInputAlertDialogBinding((LinearLayout) rootView);
  }
}
