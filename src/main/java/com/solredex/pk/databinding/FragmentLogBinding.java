/*
 * Binds the log screen layout, a CoordinatorLayout root holding a RecyclerView and a status
 * TextView. Inflation and binding work as in the other bindings: bind finds both views by id or
 * throws naming the missing one.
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

public final class FragmentLogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView logView;

  @NonNull
  public final TextView statusText;

  private FragmentLogBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView logView,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.logView = logView;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so root is always the inflated CoordinatorLayout.
    View root = inflater.inflate(R.layout.fragment_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // log_view is checked before status_text, so when both are absent only log_view is reported.
    missingId: {
      id = R.id.log_view;
      RecyclerView logView = ViewBindings.findChildViewById(rootView, id);
      if (logView == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other type fails this cast with
      // ClassCastException.
      return new FragmentLogBinding((CoordinatorLayout) rootView, logView, statusText);
    }
    // The resource name gives a readable id in the error instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
