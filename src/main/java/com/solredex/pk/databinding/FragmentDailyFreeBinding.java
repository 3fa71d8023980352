/*
 * Binds the fragment_daily_free layout, which holds a claim button, a scrolling content view, a
 * progress bar and five text views for title, subtitle, quota, status and countdown under a
 * FrameLayout root. Callers get each of these as a non-null public field. The inflate overloads
 * create the tree and delegate to bind, which resolves the eight ids one after another. bind
 * either returns a complete holder or throws on the first id it cannot find.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solredex.pk.R;

public final class FragmentDailyFreeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton dailyFreeClaimButton;

  @NonNull
  public final ScrollView dailyFreeContent;

  @NonNull
  public final TextView dailyFreeCountdownText;

  @NonNull
  public final ProgressBar dailyFreeProgress;

  @NonNull
  public final TextView dailyFreeQuotaText;

  @NonNull
  public final TextView dailyFreeStatusText;

  @NonNull
  public final TextView dailyFreeSubtitle;

  @NonNull
  public final TextView dailyFreeTitle;

  private FragmentDailyFreeBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton dailyFreeClaimButton, @NonNull ScrollView dailyFreeContent,
      @NonNull TextView dailyFreeCountdownText, @NonNull ProgressBar dailyFreeProgress,
      @NonNull TextView dailyFreeQuotaText, @NonNull TextView dailyFreeStatusText,
      @NonNull TextView dailyFreeSubtitle, @NonNull TextView dailyFreeTitle) {
    this.rootView = rootView;
    this.dailyFreeClaimButton = dailyFreeClaimButton;
    this.dailyFreeContent = dailyFreeContent;
    this.dailyFreeCountdownText = dailyFreeCountdownText;
    this.dailyFreeProgress = dailyFreeProgress;
    this.dailyFreeQuotaText = dailyFreeQuotaText;
    this.dailyFreeStatusText = dailyFreeStatusText;
    this.dailyFreeSubtitle = dailyFreeSubtitle;
    this.dailyFreeTitle = dailyFreeTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailyFreeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater has no container to build layout params from, so layout_
    // attributes on the root of fragment_daily_free are not applied; use the three-argument form
    // when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailyFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attaching is requested, because the attach is done
    // by hand below and bind needs the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_daily_free, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailyFreeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order of the constructor parameters, not in the order the views appear on
    // screen. If several views are missing, the exception reports only the earliest one in this
    // sequence; for example, with both daily_free_progress and daily_free_title absent, it names
    // daily_free_progress.
    missingId: {
      id = R.id.daily_free_claim_button;
      MaterialButton dailyFreeClaimButton = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeClaimButton == null) {
        break missingId;
      }

      id = R.id.daily_free_content;
      ScrollView dailyFreeContent = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeContent == null) {
        break missingId;
      }

      id = R.id.daily_free_countdown_text;
      TextView dailyFreeCountdownText = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeCountdownText == null) {
        break missingId;
      }

      id = R.id.daily_free_progress;
      ProgressBar dailyFreeProgress = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeProgress == null) {
        break missingId;
      }

      id = R.id.daily_free_quota_text;
      TextView dailyFreeQuotaText = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeQuotaText == null) {
        break missingId;
      }

      id = R.id.daily_free_status_text;
      TextView dailyFreeStatusText = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeStatusText == null) {
        break missingId;
      }

      id = R.id.daily_free_subtitle;
      TextView dailyFreeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeSubtitle == null) {
        break missingId;
      }

      id = R.id.daily_free_title;
      TextView dailyFreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (dailyFreeTitle == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, so calling bind on a view from another layout fails
      // either here with ClassCastException or earlier at the first absent id.
      return new FragmentDailyFreeBinding((FrameLayout) rootView, dailyFreeClaimButton,
          dailyFreeContent, dailyFreeCountdownText, dailyFreeProgress, dailyFreeQuotaText,
          dailyFreeStatusText, dailyFreeSubtitle, dailyFreeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
