/*
 * Wraps one inflated root with no child handles, so bind accepts any tree whose root has the
 * expected class; every inflate path goes through bind.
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
 * Typed handles to the views of the siq_item_location_suggestion layout, whose root is a
 * LinearLayout.
 */
public final class SiqItemLocationSuggestionBinding implements ViewBinding {
  /**
   * Set once by the private constructor and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  private SiqItemLocationSuggestionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemLocationSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemLocationSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; the explicit addView does the attaching, so it follows the
    // caller's flag.
    View root = inflater.inflate(R.layout.siq_item_location_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemLocationSuggestionBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what keeps a null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SiqItemLocationSuggestionBinding((LinearLayout) rootView);
  }
}
