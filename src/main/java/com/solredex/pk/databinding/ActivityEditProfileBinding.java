package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.solredex.pk.R;

/**
 * Binding for activity_edit_profile: the auto-update interval field, the last-updated field and the
 * progress view of the profile editor.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout autoUpdateInterval;

  @NonNull
  public final TextInputLayout lastUpdated;

  @NonNull
  public final LinearProgressIndicator progressView;

  private ActivityEditProfileBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout autoUpdateInterval, @NonNull TextInputLayout lastUpdated, @NonNull LinearProgressIndicator progressView) {
    this.rootView = rootView;
    this.autoUpdateInterval = autoUpdateInterval;
    this.lastUpdated = lastUpdated;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the root that bind expects.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so a break reports the first view that is missing.
    int id;
    missingId: {
      id = R.id.auto_update_interval;
      TextInputLayout autoUpdateInterval = ViewBindings.findChildViewById(rootView, id);
      if (autoUpdateInterval == null) {
        break missingId;
      }

      id = R.id.last_updated;
      TextInputLayout lastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdated == null) {
        break missingId;
      }

      id = R.id.progress_view;
      LinearProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new ActivityEditProfileBinding((LinearLayout) rootView, autoUpdateInterval, lastUpdated, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
