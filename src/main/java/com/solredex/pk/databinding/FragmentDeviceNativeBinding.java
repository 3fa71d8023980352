/*
 * Holds typed references to the views of the device-list screen layout, whose root is a
 * LinearLayout. Both inflate methods end in bind, which looks up eight child views by id and
 * throws a NullPointerException naming the first one it cannot find. The result is immutable:
 * views are public final fields, and getRoot returns the root that was passed to bind.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solredex.pk.R;

public final class FragmentDeviceNativeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceEmpty;

  @NonNull
  public final TextView deviceLimitHint;

  @NonNull
  public final TextView deviceListSubtitle;

  @NonNull
  public final ProgressBar deviceLoading;

  @NonNull
  public final RecyclerView deviceRecycler;

  @NonNull
  public final MaterialButton deviceRefresh;

  @NonNull
  public final LinearLayout deviceRemovedWarning;

  @NonNull
  public final TextView deviceUsage;

  private FragmentDeviceNativeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceEmpty, @NonNull TextView deviceLimitHint,
      @NonNull TextView deviceListSubtitle, @NonNull ProgressBar deviceLoading,
      @NonNull RecyclerView deviceRecycler, @NonNull MaterialButton deviceRefresh,
      @NonNull LinearLayout deviceRemovedWarning, @NonNull TextView deviceUsage) {
    this.rootView = rootView;
    this.deviceEmpty = deviceEmpty;
    this.deviceLimitHint = deviceLimitHint;
    this.deviceListSubtitle = deviceListSubtitle;
    this.deviceLoading = deviceLoading;
    this.deviceRecycler = deviceRecycler;
    this.deviceRefresh = deviceRefresh;
    this.deviceRemovedWarning = deviceRemovedWarning;
    this.deviceUsage = deviceUsage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceNativeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value equal to the inflated root, which bind needs; the
    // parent still supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_device_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceNativeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Lookups run in field order and stop at the first absent view, so only that id is reported
    // even if later ones are missing too.
    missingId: {
      id = R.id.device_empty;
      TextView deviceEmpty = ViewBindings.findChildViewById(rootView, id);
      if (deviceEmpty == null) {
        break missingId;
      }

      id = R.id.device_limit_hint;
      TextView deviceLimitHint = ViewBindings.findChildViewById(rootView, id);
      if (deviceLimitHint == null) {
        break missingId;
      }

      id = R.id.device_list_subtitle;
      TextView deviceListSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceListSubtitle == null) {
        break missingId;
      }

      id = R.id.device_loading;
      ProgressBar deviceLoading = ViewBindings.findChildViewById(rootView, id);
      if (deviceLoading == null) {
        break missingId;
      }

      id = R.id.device_recycler;
      RecyclerView deviceRecycler = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecycler == null) {
        break missingId;
      }

      id = R.id.device_refresh;
      MaterialButton deviceRefresh = ViewBindings.findChildViewById(rootView, id);
      if (deviceRefresh == null) {
        break missingId;
      }

      id = R.id.device_removed_warning;
      LinearLayout deviceRemovedWarning = ViewBindings.findChildViewById(rootView, id);
      if (deviceRemovedWarning == null) {
        break missingId;
      }

      id = R.id.device_usage;
      TextView deviceUsage = ViewBindings.findChildViewById(rootView, id);
      if (deviceUsage == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; a root of another type throws
      // ClassCastException here, after every lookup has succeeded.
      return new FragmentDeviceNativeBinding((LinearLayout) rootView, deviceEmpty, deviceLimitHint,
          deviceListSubtitle, deviceLoading, deviceRecycler, deviceRefresh, deviceRemovedWarning,
          deviceUsage);
    }
    // getResourceName turns the numeric id into its full name in the form package:id/entry, so the
    // message names a view such as device_usage instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
