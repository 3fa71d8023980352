package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

/**
 * Binding for activity_qr_scan: the camera preview, the hint under the scan window, the hint shown
 * without camera permission and the progress shown while the camera starts.
 */
public final class ActivityQrScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cameraPermissionHint;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView scanWindowHint;

  private ActivityQrScanBinding(@NonNull FrameLayout rootView, @NonNull TextView cameraPermissionHint,
      @NonNull PreviewView previewView, @NonNull ProgressBar progress, @NonNull TextView scanWindowHint) {
    this.rootView = rootView;
    this.cameraPermissionHint = cameraPermissionHint;
    this.previewView = previewView;
    this.progress = progress;
    this.scanWindowHint = scanWindowHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrScanBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so a break reports the first view that is missing.
    int id;
    missingId: {
      id = R.id.camera_permission_hint;
      TextView cameraPermissionHint = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionHint == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scan_window_hint;
      TextView scanWindowHint = ViewBindings.findChildViewById(rootView, id);
      if (scanWindowHint == null) {
        break missingId;
      }

      return new ActivityQrScanBinding((FrameLayout) rootView, cameraPermissionHint, previewView,
          progress, scanWindowHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
