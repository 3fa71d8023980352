/*
 * Binds the card layout for one app entry and exposes typed references to its icon, name, package
 * name and type texts. It also exposes two LinearLayout rows, one for core path and one for Go
 * version, along with their text views. inflate always ends in bind. bind resolves all nine
 * children by id in a fixed order and builds the binding only when every one is found; otherwise
 * it throws, naming the first missing id.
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

import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ViewVpnAppItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appTypeText;

  /**
   * Bound to the corePathLayout id, the LinearLayout row that holds corePathText.
   */
  @NonNull
  public final LinearLayout corePathLayout;

  @NonNull
  public final TextView corePathText;

  @NonNull
  public final TextView coreTypeText;

  /**
   * Bound to the golangVersionLayout id, and goVersionText to golang_version_text; the field names
   * differ from the ids, so search the layout for golang, not goVersion.
   */
  @NonNull
  public final LinearLayout goVersionLayout;

  @NonNull
  public final TextView goVersionText;

  @NonNull
  public final TextView packageName;

  /**
   * Private: instances come only from bind, after every view has been found, so none of the fields
   * is ever null.
   */
  private ViewVpnAppItemBinding(@NonNull MaterialCardView rootView, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull TextView appTypeText,
      @NonNull LinearLayout corePathLayout, @NonNull TextView corePathText,
      @NonNull TextView coreTypeText, @NonNull LinearLayout goVersionLayout,
      @NonNull TextView goVersionText, @NonNull TextView packageName) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.appTypeText = appTypeText;
    this.corePathLayout = corePathLayout;
    this.corePathText = corePathText;
    this.coreTypeText = coreTypeText;
    this.goVersionLayout = goVersionLayout;
    this.goVersionText = goVersionText;
    this.packageName = packageName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVpnAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVpnAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent only supplies layout params; addView below does the attaching
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_vpn_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVpnAppItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The id variable tracks the current lookup, so a break leaves it on the missing view; e.g. if
    // the first three resolve but corePathLayout is absent, the message names corePathLayout and
    // the later ids are never checked.
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.app_type_text;
      TextView appTypeText = ViewBindings.findChildViewById(rootView, id);
      if (appTypeText == null) {
        break missingId;
      }

      id = R.id.corePathLayout;
      LinearLayout corePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (corePathLayout == null) {
        break missingId;
      }

      id = R.id.corePath_text;
      TextView corePathText = ViewBindings.findChildViewById(rootView, id);
      if (corePathText == null) {
        break missingId;
      }

      id = R.id.coreType_text;
      TextView coreTypeText = ViewBindings.findChildViewById(rootView, id);
      if (coreTypeText == null) {
        break missingId;
      }

      id = R.id.golangVersionLayout;
      LinearLayout goVersionLayout = ViewBindings.findChildViewById(rootView, id);
      if (goVersionLayout == null) {
        break missingId;
      }

      id = R.id.golang_version_text;
      TextView goVersionText = ViewBindings.findChildViewById(rootView, id);
      if (goVersionText == null) {
        break missingId;
      }

      id = R.id.package_name;
      TextView packageName = ViewBindings.findChildViewById(rootView, id);
      if (packageName == null) {
        break missingId;
      }

      // All nine views were found; the root must be a MaterialCardView or the cast throws.
      return new ViewVpnAppItemBinding((MaterialCardView) rootView, appIcon, appName, appTypeText,
          corePathLayout, corePathText, coreTypeText, goVersionLayout, goVersionText, packageName);
    }
    // getResourceName turns the int id into its package:type/name form for the message, and the
    // failure is thrown as NullPointerException rather than returned as null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
