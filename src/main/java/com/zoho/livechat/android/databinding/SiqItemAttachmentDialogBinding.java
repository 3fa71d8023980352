/*
 * Inflates the layout, then bind looks up the icon and the title below the root and stores them in
 * final fields, so callers reach both without searching again. Both inflate overloads end in bind,
 * and if the layout lacks either id every path throws.
 */
package com.zoho.livechat.android.databinding;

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
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_item_attachment_dialog layout, whose root is a LinearLayout.
 * A row of the chat's attachment menu: the choice's icon and title.
 */
public final class SiqItemAttachmentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView siqAttachmentIcon;

  @NonNull
  public final TextView siqAttachmentTitle;

  private SiqItemAttachmentDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView siqAttachmentIcon, @NonNull TextView siqAttachmentTitle) {
    this.rootView = rootView;
    this.siqAttachmentIcon = siqAttachmentIcon;
    this.siqAttachmentTitle = siqAttachmentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemAttachmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemAttachmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only lends layout params; attaching, when asked, is the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.siq_item_attachment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemAttachmentDialogBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.siq_attachment_icon;
      // findChildViewById searches the root's descendants, not the root itself; the generic result
      // is assigned to ImageView, so a view of another class under this id throws
      // ClassCastException.
      ImageView siqAttachmentIcon = ViewBindings.findChildViewById(rootView, id);
      if (siqAttachmentIcon == null) {
        break missingId;
      }

      id = R.id.siq_attachment_title;
      TextView siqAttachmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (siqAttachmentTitle == null) {
        break missingId;
      }

      return new SiqItemAttachmentDialogBinding((LinearLayout) rootView, siqAttachmentIcon, siqAttachmentTitle);
    }
    // Example: without siq_attachment_title, id still holds that id, getResourceName gives its
    // name in package:id/siq_attachment_title form, and the exception message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
