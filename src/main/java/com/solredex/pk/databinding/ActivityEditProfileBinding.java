package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.solredex.pk.R;

/**
 * Binding for activity_edit_profile: the profile's name and type, the button that opens its
 * content, and for a remote profile its URL, auto-update switch and interval, the last-updated
 * field and the update button; with the progress view of the profile editor.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout name;

  @NonNull
  public final TextInputLayout type;

  @NonNull
  public final Button editButton;

  @NonNull
  public final LinearLayout remoteFields;

  @NonNull
  public final TextInputLayout remoteURL;

  @NonNull
  public final TextInputLayout autoUpdate;

  @NonNull
  public final TextInputLayout autoUpdateInterval;

  @NonNull
  public final TextInputLayout lastUpdated;

  @NonNull
  public final Button updateButton;

  @NonNull
  public final LinearProgressIndicator progressView;

  private ActivityEditProfileBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout name, @NonNull TextInputLayout type, @NonNull Button editButton, @NonNull LinearLayout remoteFields, @NonNull TextInputLayout remoteURL, @NonNull TextInputLayout autoUpdate, @NonNull TextInputLayout autoUpdateInterval, @NonNull TextInputLayout lastUpdated, @NonNull Button updateButton, @NonNull LinearProgressIndicator progressView) {
    this.rootView = rootView;
    this.name = name;
    this.type = type;
    this.editButton = editButton;
    this.remoteFields = remoteFields;
    this.remoteURL = remoteURL;
    this.autoUpdate = autoUpdate;
    this.autoUpdateInterval = autoUpdateInterval;
    this.lastUpdated = lastUpdated;
    this.updateButton = updateButton;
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
      id = R.id.name;
      TextInputLayout name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.type;
      TextInputLayout type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.edit_button;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.remote_fields;
      LinearLayout remoteFields = ViewBindings.findChildViewById(rootView, id);
      if (remoteFields == null) {
        break missingId;
      }

      id = R.id.remote_URL;
      TextInputLayout remoteURL = ViewBindings.findChildViewById(rootView, id);
      if (remoteURL == null) {
        break missingId;
      }

      id = R.id.auto_update;
      TextInputLayout autoUpdate = ViewBindings.findChildViewById(rootView, id);
      if (autoUpdate == null) {
        break missingId;
      }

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

      id = R.id.update_button;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.progress_view;
      LinearProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new ActivityEditProfileBinding((LinearLayout) rootView, name, type, editButton, remoteFields, remoteURL, autoUpdate, autoUpdateInterval, lastUpdated, updateButton, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
