/*
 * Wraps the custom_notification_bar layout: a LinearLayout root holding a close icon, a content
 * text and a leading icon. inflate builds the layout and passes its root to bind, which finds each
 * child by ID and returns the binding, or throws a NullPointerException naming the first absent
 * ID. The root is exposed twice, as getRoot() and as notificationBar, and both refer to the same
 * LinearLayout.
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

public final class CustomNotificationBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView; bind assigns the root to it instead of looking up a
   * child.
   */
  @NonNull
  public final LinearLayout notificationBar;

  @NonNull
  public final ImageView notificationClose;

  @NonNull
  public final TextView notificationContent;

  @NonNull
  public final ImageView notificationIcon;

  private CustomNotificationBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout notificationBar, @NonNull ImageView notificationClose,
      @NonNull TextView notificationContent, @NonNull ImageView notificationIcon) {
    this.rootView = rootView;
    this.notificationBar = notificationBar;
    this.notificationClose = notificationClose;
    this.notificationContent = notificationContent;
    this.notificationIcon = notificationIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotificationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotificationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_notification_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotificationBarBinding bind(@NonNull View rootView) {
    // The cast runs before any child lookup, so a root that is not a LinearLayout throws
    // ClassCastException even when children are also missing.
    LinearLayout notificationBar = (LinearLayout) rootView;

    int id;
    // Lookups run in the order close, content, icon, and id keeps the ID of the one that failed so
    // the message below can name it.
    missingId: {
      id = R.id.notification_close;
      ImageView notificationClose = ViewBindings.findChildViewById(rootView, id);
      if (notificationClose == null) {
        break missingId;
      }

      id = R.id.notification_content;
      TextView notificationContent = ViewBindings.findChildViewById(rootView, id);
      if (notificationContent == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      return new CustomNotificationBarBinding((LinearLayout) rootView, notificationBar,
          notificationClose, notificationContent, notificationIcon);
    }
    // Reached only through a break; getResourceName gives the full resource name of the failing
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
