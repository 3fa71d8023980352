/*
 * Keeps only the root of the inflated layout and looks up no child view, so any content under that
 * root binds. Both inflate overloads finish in bind, which null-checks the root and casts it.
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
 * Typed handles to the views of the siq_image_preview_bottom layout, whose root is a LinearLayout.
 */
public final class SiqImagePreviewBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SiqImagePreviewBottomBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqImagePreviewBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqImagePreviewBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false whatever the caller asks, so parent only supplies layout params and
    // the addView below does any attaching.
    View root = inflater.inflate(R.layout.siq_image_preview_bottom, parent, false);
    // When this is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqImagePreviewBottomBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any class other than LinearLayout throws ClassCastException here.
    return new SiqImagePreviewBottomBinding((LinearLayout) rootView);
  }
}
