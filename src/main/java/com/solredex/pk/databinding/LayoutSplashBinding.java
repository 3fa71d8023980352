/*
 * Inflates or wraps the layout_splash layout and keeps typed references to its nine id'd views,
 * two of them ConstraintLayout guidelines, plus the root ConstraintLayout. The inflate overloads
 * delegate to bind, which requires every id to be present below the root and throws, naming the
 * first one missing.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solredex.pk.R;

public final class LayoutSplashBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; any other root type fails at that cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView brandName;

  /**
   * Guidelines carry ids like any child view, so bind requires them too; leaving one out of the
   * layout makes binding fail even though it draws nothing.
   */
  @NonNull
  public final Guideline contentTopGuide;

  @NonNull
  public final TextView loadingHintTxt;

  @NonNull
  public final ImageView loadingImg;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView loadingSubTxt;

  @NonNull
  public final TextView loadingTxt;

  @NonNull
  public final Guideline logoTopGuide;

  @NonNull
  public final MaterialButton retryBtn;

  /**
   * Only bind calls this, after all nine lookups have succeeded.
   */
  private LayoutSplashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView brandName,
      @NonNull Guideline contentTopGuide, @NonNull TextView loadingHintTxt,
      @NonNull ImageView loadingImg, @NonNull ProgressBar loadingProgress,
      @NonNull TextView loadingSubTxt, @NonNull TextView loadingTxt, @NonNull Guideline logoTopGuide,
      @NonNull MaterialButton retryBtn) {
    this.rootView = rootView;
    this.brandName = brandName;
    this.contentTopGuide = contentTopGuide;
    this.loadingHintTxt = loadingHintTxt;
    this.loadingImg = loadingImg;
    this.loadingProgress = loadingProgress;
    this.loadingSubTxt = loadingSubTxt;
    this.loadingTxt = loadingTxt;
    this.logoTopGuide = logoTopGuide;
    this.retryBtn = retryBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, which receives the root through addView.
   */
  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the ConstraintLayout itself; parent only
    // contributes layout params, and the addView below attaches it.
    View root = inflater.inflate(R.layout.layout_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block to the throw, with id naming the failing view.
    // Example: if brand_name is found but content_top_guide is not, id is R.id.content_top_guide
    // and later ids are skipped.
    missingId: {
      id = R.id.brand_name;
      TextView brandName = ViewBindings.findChildViewById(rootView, id);
      if (brandName == null) {
        break missingId;
      }

      id = R.id.content_top_guide;
      Guideline contentTopGuide = ViewBindings.findChildViewById(rootView, id);
      if (contentTopGuide == null) {
        break missingId;
      }

      id = R.id.loading_hint_txt;
      TextView loadingHintTxt = ViewBindings.findChildViewById(rootView, id);
      if (loadingHintTxt == null) {
        break missingId;
      }

      id = R.id.loading_img;
      ImageView loadingImg = ViewBindings.findChildViewById(rootView, id);
      if (loadingImg == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loading_sub_txt;
      TextView loadingSubTxt = ViewBindings.findChildViewById(rootView, id);
      if (loadingSubTxt == null) {
        break missingId;
      }

      id = R.id.loading_txt;
      TextView loadingTxt = ViewBindings.findChildViewById(rootView, id);
      if (loadingTxt == null) {
        break missingId;
      }

      id = R.id.logo_top_guide;
      Guideline logoTopGuide = ViewBindings.findChildViewById(rootView, id);
      if (logoTopGuide == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      MaterialButton retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      // Argument order must match the constructor, since several parameters share a type and a
      // swap would compile.
      return new LayoutSplashBinding((ConstraintLayout) rootView, brandName, contentTopGuide,
          loadingHintTxt, loadingImg, loadingProgress, loadingSubTxt, loadingTxt, logoTopGuide,
          retryBtn);
    }
    // Converts the failing id to its package:id/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
