/*
 * Wraps the view_appbar layout, whose AppBarLayout root is also exposed as appbarLayout, together
 * with the MaterialToolbar inside it. inflate hands the built tree to bind, which casts the root
 * and requires the toolbar id to be present.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.solredex.pk.R;

public final class ViewAppbarBinding implements ViewBinding {
  /**
   * Same object as appbarLayout; both come from the view given to bind.
   */
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private ViewAppbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appbarLayout,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_appbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppbarBinding bind(@NonNull View rootView) {
    // The root is cast first, so passing a view that is not an AppBarLayout throws
    // ClassCastException even if a toolbar child exists.
    AppBarLayout appbarLayout = (AppBarLayout) rootView;

    // Breaks out with id set to the required view that is missing.
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ViewAppbarBinding((AppBarLayout) rootView, appbarLayout, toolbar);
    }
    // Reached only by the break, so id is R.id.toolbar here and the message always names the
    // toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
