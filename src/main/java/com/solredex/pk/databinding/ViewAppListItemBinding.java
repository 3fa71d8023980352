/*
 * Binds one row of the view_app_list_item layout, exposing an image view, two text views and a
 * check box named selected under a LinearLayout root. Construction flows from inflate into bind,
 * which resolves each child by id and never builds a partial binding. A missing child ends in a
 * NullPointerException carrying its resource name. All fields are final and assigned once by the
 * private constructor, so an instance stays tied to the one row view it was built from.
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

public final class ViewAppListItemBinding implements ViewBinding {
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

  private ViewAppListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIcon,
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
  public static ViewAppListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The three-argument form lets a list container supply layout parameters without attaching the
   * row; the one-argument form passes a null parent and no attach.
   */
  @NonNull
  public static ViewAppListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_app_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppListItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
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

      // This is the last required view; if it is the only one absent, the three views already
      // found are dropped and the thrown message names selected.
      id = R.id.selected;
      CheckBox selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      return new ViewAppListItemBinding((LinearLayout) rootView, appIcon, applicationLabel,
          packageName, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
