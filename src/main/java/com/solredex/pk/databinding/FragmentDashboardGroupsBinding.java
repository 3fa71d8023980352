/*
 * Binds fragment_dashboard_groups, exposing a RecyclerView named container and a status text view
 * under a CoordinatorLayout root. bind resolves both by id in that order and only then builds the
 * holder, so the fields are non-null for the whole life of the object. The inflate overloads only
 * create the tree, attach it if asked, and call bind.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class FragmentDashboardGroupsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView container;

  @NonNull
  public final TextView statusText;

  private FragmentDashboardGroupsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView container, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.container = container;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dashboard_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardGroupsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // In this layout container is a RecyclerView, while the overview layout binds the same id as
      // a NestedScrollView; each lookup searches only its own rootView, so the declared type just
      // has to match this layout.
      id = R.id.container;
      RecyclerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The CoordinatorLayout cast throws ClassCastException if bind is given a tree whose root is
      // of another type, even when both ids are present.
      return new FragmentDashboardGroupsBinding((CoordinatorLayout) rootView, container, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
