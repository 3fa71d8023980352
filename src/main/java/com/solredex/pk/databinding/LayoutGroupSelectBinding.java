/*
 * Binds the group selection layout, a LinearLayout root holding a single RecyclerView. inflate
 * feeds bind, which fails with a NullPointerException naming group_select_list when that list is
 * absent.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class LayoutGroupSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the root; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView groupSelectList;

  private LayoutGroupSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView groupSelectList) {
    this.rootView = rootView;
    this.groupSelectList = groupSelectList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGroupSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and XML layout_ attributes on the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGroupSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the LinearLayout root itself. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_group_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGroupSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_select_list;
      RecyclerView groupSelectList = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectList == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new LayoutGroupSelectBinding((LinearLayout) rootView, groupSelectList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
