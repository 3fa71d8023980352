/*
 * Wraps one device row card, giving typed access to its icon and icon container, device id,
 * last-used and online texts, a current-device label and a remove button. inflate builds the view
 * tree and hands it to bind. bind resolves all seven children by id before it calls the private
 * constructor, so every public field is non-null on a returned binding. Callers that already hold
 * the inflated root can call bind directly.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ItemDeviceNativeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView deviceCurrent;

  @NonNull
  public final ImageView deviceIcon;

  /**
   * A card nested inside the root card, found by id like the other children rather than taken from
   * the root.
   */
  @NonNull
  public final MaterialCardView deviceIconContainer;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final TextView deviceLastUsed;

  @NonNull
  public final TextView deviceOnline;

  @NonNull
  public final MaterialButton deviceRemove;

  private ItemDeviceNativeBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView deviceCurrent, @NonNull ImageView deviceIcon,
      @NonNull MaterialCardView deviceIconContainer, @NonNull TextView deviceId,
      @NonNull TextView deviceLastUsed, @NonNull TextView deviceOnline,
      @NonNull MaterialButton deviceRemove) {
    this.rootView = rootView;
    this.deviceCurrent = deviceCurrent;
    this.deviceIcon = deviceIcon;
    this.deviceIconContainer = deviceIconContainer;
    this.deviceId = deviceId;
    this.deviceLastUsed = deviceLastUsed;
    this.deviceOnline = deviceOnline;
    this.deviceRemove = deviceRemove;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view; the root is added to parent only when attachToParent is
    // true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_device_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceNativeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The checks follow the constructor's argument order and stop at the first null: if
    // device_icon_container is absent, the exception names it and device_id and the later views
    // are never looked up.
    missingId: {
      id = R.id.device_current;
      TextView deviceCurrent = ViewBindings.findChildViewById(rootView, id);
      if (deviceCurrent == null) {
        break missingId;
      }

      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_icon_container;
      MaterialCardView deviceIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceIconContainer == null) {
        break missingId;
      }

      id = R.id.device_id;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.device_last_used;
      TextView deviceLastUsed = ViewBindings.findChildViewById(rootView, id);
      if (deviceLastUsed == null) {
        break missingId;
      }

      id = R.id.device_online;
      TextView deviceOnline = ViewBindings.findChildViewById(rootView, id);
      if (deviceOnline == null) {
        break missingId;
      }

      id = R.id.device_remove;
      MaterialButton deviceRemove = ViewBindings.findChildViewById(rootView, id);
      if (deviceRemove == null) {
        break missingId;
      }

      // The cast assumes the layout root is a MaterialCardView; any other root type throws
      // ClassCastException even after all seven lookups succeed.
      return new ItemDeviceNativeBinding((MaterialCardView) rootView, deviceCurrent, deviceIcon,
          deviceIconContainer, deviceId, deviceLastUsed, deviceOnline, deviceRemove);
    }
    // Reached only by a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
