/*
 * Binds the profile list row: a LinearLayout holding the profile's name text and a radio button
 * that marks selection. Callers inflate the layout, optionally attaching it, and bind then
 * resolves both children by id in a fixed order. A binding is returned only when both are found;
 * otherwise bind throws with the missing id's resource name.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class ViewProfileItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final RadioButton profileSelected;

  private ViewProfileItemBinding(@NonNull LinearLayout rootView, @NonNull TextView profileName,
      @NonNull RadioButton profileSelected) {
    this.rootView = rootView;
    this.profileName = profileName;
    this.profileSelected = profileSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only when attachToParent is true; a null parent
    // with true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProfileItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is updated before each lookup, so after a break it names the view that was missing; e.g.
    // if profile_name exists but profile_selected does not, the exception reports
    // profile_selected.
    missingId: {
      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_selected;
      RadioButton profileSelected = ViewBindings.findChildViewById(rootView, id);
      if (profileSelected == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root must be a LinearLayout or the cast
      // throws.
      return new ViewProfileItemBinding((LinearLayout) rootView, profileName, profileSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
