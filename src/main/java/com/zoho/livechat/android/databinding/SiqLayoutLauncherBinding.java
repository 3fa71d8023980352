/*
 * Holds the root view of one layout for callers that only need the container; the one-argument
 * inflate forwards to the three-argument one, which ends in bind.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_layout_launcher layout, whose root is a ConstraintLayout.
 */
public final class SiqLayoutLauncherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SiqLayoutLauncherBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqLayoutLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqLayoutLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-derived layout params without
    // adding it yet.
    View root = inflater.inflate(R.layout.siq_layout_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If attaching was requested, the view is already inside parent here.
    return bind(root);
  }

  @NonNull
  public static SiqLayoutLauncherBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No child ids are checked, so any non-null ConstraintLayout root binds.
    return new SiqLayoutLauncherBinding((ConstraintLayout) rootView);
  }
}
