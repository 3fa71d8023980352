/*
 * Inflates a row and binds a TextView and a ProgressBar by id. The inflate overloads end in bind,
 * which checks siq_load_more_text and then siq_load_more_progress and throws NullPointerException
 * naming the first one missing.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_message_load_more_view_holder layout, whose root is a LinearLayout.
 * The top row that loads earlier messages: its label, and a spinner while loading.
 */
public final class SiqMessageLoadMoreViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqLoadMoreText;

  /**
   * Declared as ProgressBar; bind throws ClassCastException if the view under this id is of
   * another class.
   */
  @NonNull
  public final ProgressBar siqLoadMoreProgress;

  private SiqMessageLoadMoreViewHolderBinding(@NonNull LinearLayout rootView, @NonNull TextView siqLoadMoreText, @NonNull ProgressBar siqLoadMoreProgress) {
    this.rootView = rootView;
    this.siqLoadMoreText = siqLoadMoreText;
    this.siqLoadMoreProgress = siqLoadMoreProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqMessageLoadMoreViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqMessageLoadMoreViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; parent lends layout params and the addView below attaches only on
    // request.
    View root = inflater.inflate(R.layout.siq_message_load_more_view_holder, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqMessageLoadMoreViewHolderBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.siq_load_more_text;
      TextView siqLoadMoreText = ViewBindings.findChildViewById(rootView, id);
      if (siqLoadMoreText == null) {
        break missingId;
      }

      id = R.id.siq_load_more_progress;
      // Found below the root only; findChildViewById never matches the root itself.
      ProgressBar siqLoadMoreProgress = ViewBindings.findChildViewById(rootView, id);
      if (siqLoadMoreProgress == null) {
        break missingId;
      }

      // Both lookups succeeded; the root is cast to LinearLayout only now.
      return new SiqMessageLoadMoreViewHolderBinding((LinearLayout) rootView, siqLoadMoreText, siqLoadMoreProgress);
    }
    // Example: a layout with the text but no progress bar breaks on the second lookup, and the
    // message names siq_load_more_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
