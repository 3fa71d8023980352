/*
 * Binds the dialog_data_privacy_detail layout: a LinearLayout root with title, close and content
 * TextViews and a ScrollView. Callers either go through inflate, which inflates the layout and
 * then calls bind, or call bind on a root they already have. bind finds the four children by ID in
 * a fixed order and builds the binding; if one is missing, it raises a NullPointerException naming
 * it.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class DialogDataPrivacyDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dataPrivacyDetailClose;

  @NonNull
  public final TextView dataPrivacyDetailContent;

  /**
   * Searched from the root like the text views. findChildViewById searches each child's whole
   * subtree, so how deeply a view is nested in the layout does not matter.
   */
  @NonNull
  public final ScrollView dataPrivacyDetailScroll;

  @NonNull
  public final TextView dataPrivacyDetailTitle;

  private DialogDataPrivacyDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dataPrivacyDetailClose, @NonNull TextView dataPrivacyDetailContent,
      @NonNull ScrollView dataPrivacyDetailScroll, @NonNull TextView dataPrivacyDetailTitle) {
    this.rootView = rootView;
    this.dataPrivacyDetailClose = dataPrivacyDetailClose;
    this.dataPrivacyDetailContent = dataPrivacyDetailContent;
    this.dataPrivacyDetailScroll = dataPrivacyDetailScroll;
    this.dataPrivacyDetailTitle = dataPrivacyDetailTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDataPrivacyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and a false attach flag, so the returned root has no parent until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDataPrivacyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; when attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.dialog_data_privacy_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataPrivacyDetailBinding bind(@NonNull View rootView) {
    int id;
    // The order is close, content, scroll, title. A layout missing both the scroll and title views
    // reports only the scroll view's ID.
    missingId: {
      id = R.id.data_privacy_detail_close;
      TextView dataPrivacyDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyDetailClose == null) {
        break missingId;
      }

      id = R.id.data_privacy_detail_content;
      TextView dataPrivacyDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyDetailContent == null) {
        break missingId;
      }

      id = R.id.data_privacy_detail_scroll;
      ScrollView dataPrivacyDetailScroll = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyDetailScroll == null) {
        break missingId;
      }

      id = R.id.data_privacy_detail_title;
      TextView dataPrivacyDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyDetailTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, otherwise ClassCastException.
      return new DialogDataPrivacyDetailBinding((LinearLayout) rootView, dataPrivacyDetailClose,
          dataPrivacyDetailContent, dataPrivacyDetailScroll, dataPrivacyDetailTitle);
    }
    // getResourceName turns the failing int ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
