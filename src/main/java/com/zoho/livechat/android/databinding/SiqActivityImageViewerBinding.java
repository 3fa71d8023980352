package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.customviews.ZoomableImageView;

/**
 * Typed handles to the views of the siq_activity_image_viewer layout, whose root is a FrameLayout.
 * The full-screen image viewer: the zoomable picture, a spinner while it loads, and the toolbar with the sender and time.
 */
public final class SiqActivityImageViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ZoomableImageView siqViewerImage;

  @NonNull
  public final ProgressBar siqViewerProgress;

  @NonNull
  public final Toolbar siqViewerToolbar;

  private SiqActivityImageViewerBinding(@NonNull FrameLayout rootView, @NonNull ZoomableImageView siqViewerImage, @NonNull ProgressBar siqViewerProgress, @NonNull Toolbar siqViewerToolbar) {
    this.rootView = rootView;
    this.siqViewerImage = siqViewerImage;
    this.siqViewerProgress = siqViewerProgress;
    this.siqViewerToolbar = siqViewerToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.siq_activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqActivityImageViewerBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.siq_viewer_image;
      ZoomableImageView siqViewerImage = ViewBindings.findChildViewById(rootView, id);
      if (siqViewerImage == null) {
        break missingId;
      }

      id = R.id.siq_viewer_progress;
      ProgressBar siqViewerProgress = ViewBindings.findChildViewById(rootView, id);
      if (siqViewerProgress == null) {
        break missingId;
      }

      id = R.id.siq_viewer_toolbar;
      Toolbar siqViewerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (siqViewerToolbar == null) {
        break missingId;
      }

      return new SiqActivityImageViewerBinding((FrameLayout) rootView, siqViewerImage, siqViewerProgress, siqViewerToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
