/*
 * Binds the views of the points-convert layout. inflate builds the layout and hands its root to
 * bind. bind looks up a web view and then a progress bar by id, and returns a binding holding both
 * or throws a NullPointerException naming the first id it could not find. A caller that already
 * has the root view can call bind directly and skip inflation.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class FragmentPointsConvertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView pointsConvertWebView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so every instance comes from bind, after both lookups succeeded, and neither view
   * field is ever null.
   */
  private FragmentPointsConvertBinding(@NonNull LinearLayout rootView,
      @NonNull WebView pointsConvertWebView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.pointsConvertWebView = pointsConvertWebView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPointsConvertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPointsConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, and attaching is left to the next step;
    // with attachToParent true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_points_convert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPointsConvertBinding bind(@NonNull View rootView) {
    // Any missing child view jumps out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.points_convert_web_view;
      WebView pointsConvertWebView = ViewBindings.findChildViewById(rootView, id);
      if (pointsConvertWebView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; a root of another view class throws
      // ClassCastException here, after both lookups have passed.
      return new FragmentPointsConvertBinding((LinearLayout) rootView, pointsConvertWebView,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
