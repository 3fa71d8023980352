/*
 * Gives typed access to the icon and text inside the toast_custom layout, whose LinearLayout root
 * also serves as the toastContainer field. inflate builds the tree and passes it to bind, which
 * checks both children by id and throws a NullPointerException naming the first one missing.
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

public final class ToastCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout toastContainer;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final TextView toastText;

  private ToastCustomBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toastContainer,
      @NonNull ImageView toastIcon, @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastContainer = toastContainer;
    this.toastIcon = toastIcon;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding by hand keeps the returned view equal to
    // the layout's own top view; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.toast_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastCustomBinding bind(@NonNull View rootView) {
    // The container is the root itself, taken by cast instead of by id lookup, so a root of
    // another type throws ClassCastException before either child is checked.
    LinearLayout toastContainer = (LinearLayout) rootView;

    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.toast_icon;
      ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toast_text;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      return new ToastCustomBinding((LinearLayout) rootView, toastContainer, toastIcon, toastText);
    }
    // getResourceName yields the full package:type/entry form, so a missing toast_text gives a
    // message ending in id/toast_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
