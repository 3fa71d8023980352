/*
 * Binds fragment_dashboard, a CoordinatorLayout root that contains a ViewPager2 and a floating
 * action button. inflate builds the tree and passes it to bind. bind finds the pager first and
 * then the button, throws a NullPointerException naming the first missing id, and otherwise wraps
 * the root and both children in a holder whose fields are never null.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solredex.pk.R;

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ViewPager2 dashboardPager;

  @NonNull
  public final FloatingActionButton fab;

  private FragmentDashboardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewPager2 dashboardPager, @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.dashboardPager = dashboardPager;
    this.fab = fab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and added afterwards, so bind sees the same finished tree
    // whether or not it was attached; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.dashboard_pager;
      ViewPager2 dashboardPager = ViewBindings.findChildViewById(rootView, id);
      if (dashboardPager == null) {
        break missingId;
      }

      // R.id.fab is also used by the configuration layout for an extended button; the lookup
      // searches only inside this rootView, and here the view is typed as a plain
      // FloatingActionButton.
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The cast assumes a CoordinatorLayout root; a different root type throws ClassCastException
      // after both lookups have already succeeded.
      return new FragmentDashboardBinding((CoordinatorLayout) rootView, dashboardPager, fab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
