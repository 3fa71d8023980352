/*
 * Holds typed references to the views of the activity_vpn_scan layout: a CoordinatorLayout root
 * with an app bar, a toolbar, a linear progress indicator and a result RecyclerView. Callers
 * either inflate the layout, which then passes the new root to bind, or call bind directly on a
 * root they already inflated. bind resolves each child by ID and only then calls the private
 * constructor, so once a binding exists every public field is final and non-null. If a child is
 * missing, binding stops with a NullPointerException that names that ID.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solredex.pk.R;

public final class ActivityVpnScanBinding implements ViewBinding {
  /**
   * Top-level view of the layout, kept private so callers reach it only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final LinearProgressIndicator scanVPNProgress;

  @NonNull
  public final RecyclerView scanVPNResult;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityVpnScanBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull LinearProgressIndicator scanVPNProgress,
      @NonNull RecyclerView scanVPNResult, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.scanVPNProgress = scanVPNProgress;
    this.scanVPNResult = scanVPNResult;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVpnScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is not attached, so
    // the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVpnScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view. Attaching happens in the next step, so attachToParent true
    // needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_vpn_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVpnScanBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before testing the result, so a break leaves id at the first absent view
    // in the order appbar, progress, result, toolbar.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.scan_v_p_n_progress;
      LinearProgressIndicator scanVPNProgress = ViewBindings.findChildViewById(rootView, id);
      if (scanVPNProgress == null) {
        break missingId;
      }

      id = R.id.scan_v_p_n_result;
      RecyclerView scanVPNResult = ViewBindings.findChildViewById(rootView, id);
      if (scanVPNResult == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout; any other root type throws
      // ClassCastException here, after all four children were found.
      return new ActivityVpnScanBinding((CoordinatorLayout) rootView, appbarLayout,
          scanVPNProgress, scanVPNResult, toolbar);
    }
    // getResourceName turns the int ID into its full package:type/entry name, so the message shows
    // a resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
