/*
 * Binds item_toolbox_child, whose root is a LinearLayout, and exposes five child views as final
 * fields. inflate delegates to bind, which finds each of the five ids under the root and throws a
 * NullPointerException carrying the resource name of the first one missing.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class ItemToolboxChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout childClickArea;

  @NonNull
  public final TextView childDesc;

  @NonNull
  public final View childDivider;

  @NonNull
  public final ImageView childIcon;

  @NonNull
  public final TextView childTitle;

  private ItemToolboxChildBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout childClickArea, @NonNull TextView childDesc,
      @NonNull View childDivider, @NonNull ImageView childIcon, @NonNull TextView childTitle) {
    this.rootView = rootView;
    this.childClickArea = childClickArea;
    this.childDesc = childDesc;
    this.childDivider = childDivider;
    this.childIcon = childIcon;
    this.childTitle = childTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToolboxChildBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied as LayoutParams at inflate
    // time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemToolboxChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; addView below attaches the view, and a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_toolbox_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemToolboxChildBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.child_click_area;
      LinearLayout childClickArea = ViewBindings.findChildViewById(rootView, id);
      if (childClickArea == null) {
        break missingId;
      }

      id = R.id.child_desc;
      TextView childDesc = ViewBindings.findChildViewById(rootView, id);
      if (childDesc == null) {
        break missingId;
      }

      id = R.id.child_divider;
      View childDivider = ViewBindings.findChildViewById(rootView, id);
      if (childDivider == null) {
        break missingId;
      }

      id = R.id.child_icon;
      ImageView childIcon = ViewBindings.findChildViewById(rootView, id);
      if (childIcon == null) {
        break missingId;
      }

      id = R.id.child_title;
      TextView childTitle = ViewBindings.findChildViewById(rootView, id);
      if (childTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all five lookups
      // have passed.
      return new ItemToolboxChildBinding((LinearLayout) rootView, childClickArea, childDesc,
          childDivider, childIcon, childTitle);
    }
    // Example: if child_icon were absent, the three lookups before it pass, id holds child_icon,
    // and getResourceName gives the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
