package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solredex.pk.R;

/**
 * Binding for activity_edit_profile_content: the profile configuration editor and the progress view
 * shown while it is saved.
 */
public final class ActivityEditProfileContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editor;

  @NonNull
  public final LinearProgressIndicator progressView;

  private ActivityEditProfileContentBinding(@NonNull LinearLayout rootView, @NonNull EditText editor, @NonNull LinearProgressIndicator progressView) {
    this.rootView = rootView;
    this.editor = editor;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the root that bind expects.
    View root = inflater.inflate(R.layout.activity_edit_profile_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileContentBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so a break reports the first view that is missing.
    int id;
    missingId: {
      id = R.id.editor;
      EditText editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.progress_view;
      LinearProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new ActivityEditProfileContentBinding((LinearLayout) rootView, editor, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
