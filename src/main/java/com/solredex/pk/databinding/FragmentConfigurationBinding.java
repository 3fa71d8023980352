/*
 * Binds the fragment_configuration layout, exposing its extended floating action button, profile
 * RecyclerView and status text under a CoordinatorLayout root. inflate builds the tree, optionally
 * adds it to the parent, and then calls bind. bind resolves the three children in a fixed order
 * and returns a holder only when all of them exist, so every public field is non-null.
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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.solredex.pk.R;

public final class FragmentConfigurationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  @NonNull
  public final RecyclerView profileList;

  @NonNull
  public final TextView statusText;

  private FragmentConfigurationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ExtendedFloatingActionButton fab, @NonNull RecyclerView profileList,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.fab = fab;
    this.profileList = profileList;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and added afterwards, so bind always sees the finished tree;
    // passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfigurationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so when a lookup returns null and the break leaves
    // the block, id still names the missing view; for example, if fab and profile_list are found
    // but status_text is not, id equals R.id.status_text at the throw.
    missingId: {
      id = R.id.fab;
      ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.profile_list;
      RecyclerView profileList = ViewBindings.findChildViewById(rootView, id);
      if (profileList == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new FragmentConfigurationBinding((CoordinatorLayout) rootView, fab, profileList,
          statusText);
    }
    // Reached only through a break, so the message names the first id, in lookup order, that was
    // not found; getResourceName gives its package:type/entry form rather than the bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
