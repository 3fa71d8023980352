/*
 * Binds the person screen layout: a LinearLayout root with a CoordinatorLayout holder, an inner
 * LinearLayout, and login and logout buttons. The inflate overloads feed bind, which finds all
 * four children by id and throws a NullPointerException naming the first missing one.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solredex.pk.R;

public final class LayoutPersonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container found by id under the root; this class puts nothing into it.
   */
  @NonNull
  public final CoordinatorLayout personFragmentHolder;

  @NonNull
  public final MaterialButton personLogin;

  @NonNull
  public final MaterialButton personLogout;

  /**
   * Nested LinearLayout under the root, distinct from rootView even though both have the same
   * type.
   */
  @NonNull
  public final LinearLayout personOperate;

  private LayoutPersonBinding(@NonNull LinearLayout rootView,
      @NonNull CoordinatorLayout personFragmentHolder, @NonNull MaterialButton personLogin,
      @NonNull MaterialButton personLogout, @NonNull LinearLayout personOperate) {
    this.rootView = rootView;
    this.personFragmentHolder = personFragmentHolder;
    this.personLogin = personLogin;
    this.personLogout = personLogout;
    this.personOperate = personOperate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root itself is returned; if attachToParent is true, the parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPersonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, storing each id first, so a layout missing both buttons reports
      // person_login, the earlier one.
      id = R.id.person_fragment_holder;
      CoordinatorLayout personFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (personFragmentHolder == null) {
        break missingId;
      }

      id = R.id.person_login;
      MaterialButton personLogin = ViewBindings.findChildViewById(rootView, id);
      if (personLogin == null) {
        break missingId;
      }

      id = R.id.person_logout;
      MaterialButton personLogout = ViewBindings.findChildViewById(rootView, id);
      if (personLogout == null) {
        break missingId;
      }

      id = R.id.person_operate;
      LinearLayout personOperate = ViewBindings.findChildViewById(rootView, id);
      if (personOperate == null) {
        break missingId;
      }

      // The cast expects the bound root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new LayoutPersonBinding((LinearLayout) rootView, personFragmentHolder, personLogin,
          personLogout, personOperate);
    }
    // Only reached by a break; the message ends in the missing view's id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
