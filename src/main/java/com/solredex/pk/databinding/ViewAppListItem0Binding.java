/*
 * Binds one row of the view_app_list_item_0 layout: an icon, two text views and a check box under
 * a LinearLayout root. The inflate overloads create the row and delegate to bind. bind looks the
 * four children up by id in a fixed order and either returns a binding holding them all or throws,
 * naming the first absent id. It declares the same fields, ids and lookup order as
 * ViewAppListItemBinding and differs only in the layout resource it inflates.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class ViewAppListItem0Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView applicationLabel;

  @NonNull
  public final TextView packageName;

  @NonNull
  public final CheckBox selected;

  private ViewAppListItem0Binding(@NonNull LinearLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView applicationLabel, @NonNull TextView packageName, @NonNull CheckBox selected) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.applicationLabel = applicationLabel;
    this.packageName = packageName;
    this.selected = selected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppListItem0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppListItem0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this resource differs from ViewAppListItemBinding; a view inflated from either layout
    // passes bind of either class as long as it has the four ids and a LinearLayout root.
    View root = inflater.inflate(R.layout.view_app_list_item_0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppListItem0Binding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // The order matters only for the error: with app_icon and selected both missing, the message
    // names app_icon.
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.application_label;
      TextView applicationLabel = ViewBindings.findChildViewById(rootView, id);
      if (applicationLabel == null) {
        break missingId;
      }

      id = R.id.package_name;
      TextView packageName = ViewBindings.findChildViewById(rootView, id);
      if (packageName == null) {
        break missingId;
      }

      id = R.id.selected;
      CheckBox selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      return new ViewAppListItem0Binding((LinearLayout) rootView, appIcon, applicationLabel,
          packageName, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
