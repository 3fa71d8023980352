/*
 * Holds typed references to the views of the app update layout: a LinearLayout root with a start
 * button, a progress bar and four text views. Both inflate overloads lead to bind, and callers may
 * also call bind directly with an already inflated view. bind looks up each of the six children by
 * id and builds the holder only when all are found; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class LayoutAppUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUpdateStart;

  @NonNull
  public final ProgressBar pbUpdateProgress;

  @NonNull
  public final TextView tvUpdateContent;

  @NonNull
  public final TextView tvUpdateHand;

  @NonNull
  public final TextView tvUpdatePercentage;

  @NonNull
  public final TextView tvUpdateTitle;

  private LayoutAppUpdateBinding(@NonNull LinearLayout rootView, @NonNull Button btnUpdateStart,
      @NonNull ProgressBar pbUpdateProgress, @NonNull TextView tvUpdateContent,
      @NonNull TextView tvUpdateHand, @NonNull TextView tvUpdatePercentage,
      @NonNull TextView tvUpdateTitle) {
    this.rootView = rootView;
    this.btnUpdateStart = btnUpdateStart;
    this.pbUpdateProgress = pbUpdateProgress;
    this.tvUpdateContent = tvUpdateContent;
    this.tvUpdateHand = tvUpdateHand;
    this.tvUpdatePercentage = tvUpdatePercentage;
    this.tvUpdateTitle = tvUpdateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's XML layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the inflater returns the layout root that
    // bind expects rather than the parent. A true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.layout_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppUpdateBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break out of this labelled block leaves it naming the
    // first child not found.
    missingId: {
      id = R.id.btn_update_start;
      Button btnUpdateStart = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateStart == null) {
        break missingId;
      }

      id = R.id.pb_update_progress;
      ProgressBar pbUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbUpdateProgress == null) {
        break missingId;
      }

      id = R.id.tv_update_content;
      TextView tvUpdateContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateContent == null) {
        break missingId;
      }

      // Example: if the layout lacks tv_update_hand, three lookups pass, id is left at
      // R.id.tv_update_hand, and the thrown message ends in :id/tv_update_hand.
      id = R.id.tv_update_hand;
      TextView tvUpdateHand = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateHand == null) {
        break missingId;
      }

      id = R.id.tv_update_percentage;
      TextView tvUpdatePercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatePercentage == null) {
        break missingId;
      }

      id = R.id.tv_update_title;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      // Throws ClassCastException here if the bound root is not a LinearLayout.
      return new LayoutAppUpdateBinding((LinearLayout) rootView, btnUpdateStart, pbUpdateProgress,
          tvUpdateContent, tvUpdateHand, tvUpdatePercentage, tvUpdateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
