/*
 * Binds the view_configutation_item layout: a MaterialCardView root holding a button and two text
 * views. The inflate overloads create the card and call bind, which searches for each of the three
 * children by id and constructs the binding only when all are found. Any absent child makes bind
 * throw a NullPointerException whose message carries the resource name of the first missing id,
 * checked in the order more_button, profile_last_updated, profile_name.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ViewConfigutationItemBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView, so getRoot hands back the card itself and bind requires the passed
   * view to be one.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button moreButton;

  @NonNull
  public final TextView profileLastUpdated;

  @NonNull
  public final TextView profileName;

  private ViewConfigutationItemBinding(@NonNull MaterialCardView rootView,
      @NonNull Button moreButton, @NonNull TextView profileLastUpdated,
      @NonNull TextView profileName) {
    this.rootView = rootView;
    this.moreButton = moreButton;
    this.profileLastUpdated = profileLastUpdated;
    this.profileName = profileName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfigutationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfigutationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_configutation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the same lookups whether or not the root was just added to the parent.
    return bind(root);
  }

  @NonNull
  public static ViewConfigutationItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.profile_last_updated;
      TextView profileLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (profileLastUpdated == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      return new ViewConfigutationItemBinding((MaterialCardView) rootView, moreButton,
          profileLastUpdated, profileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
