/*
 * Collects the views of the view_dashboard_group layout: two image buttons, two text views, a
 * TextInputLayout and a RecyclerView under a LinearLayout root. Callers inflate through either
 * overload, which delegates to bind. bind walks six ids in a fixed order, stops at the first one
 * not found and reports it by resource name; otherwise it builds the binding.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.solredex.pk.R;

public final class ViewDashboardGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton expandButton;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextInputLayout groupSelected;

  @NonNull
  public final TextView groupType;

  /**
   * Only a reference to the list is held; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ImageButton urlTestButton;

  private ViewDashboardGroupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton expandButton, @NonNull TextView groupName,
      @NonNull TextInputLayout groupSelected, @NonNull TextView groupType,
      @NonNull RecyclerView itemList, @NonNull ImageButton urlTestButton) {
    this.rootView = rootView;
    this.expandButton = expandButton;
    this.groupName = groupName;
    this.groupSelected = groupSelected;
    this.groupType = groupType;
    this.itemList = itemList;
    this.urlTestButton = urlTestButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDashboardGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDashboardGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout's root instead of the parent, which
    // is the view bind must cast to LinearLayout.
    View root = inflater.inflate(R.layout.view_dashboard_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDashboardGroupBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.expand_button;
      ImageButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      // The field type is TextInputLayout itself; a view with this id of another type would fail
      // the generic cast at this assignment with ClassCastException.
      id = R.id.group_selected;
      TextInputLayout groupSelected = ViewBindings.findChildViewById(rootView, id);
      if (groupSelected == null) {
        break missingId;
      }

      id = R.id.group_type;
      TextView groupType = ViewBindings.findChildViewById(rootView, id);
      if (groupType == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // For a layout lacking only url_test_button, control passes five lookups and breaks here, so
      // the message names url_test_button.
      id = R.id.url_test_button;
      ImageButton urlTestButton = ViewBindings.findChildViewById(rootView, id);
      if (urlTestButton == null) {
        break missingId;
      }

      return new ViewDashboardGroupBinding((LinearLayout) rootView, expandButton, groupName,
          groupSelected, groupType, itemList, urlTestButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
