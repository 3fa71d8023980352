/*
 * Inflates an image message row and binds six views by id: sender name, an image, a progress bar,
 * a text, time text and a status image. Both inflate overloads pass the tree to bind, which looks
 * up the ids in that order and throws NullPointerException naming the first one absent, so each
 * final field is non-null once an instance exists.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_item_msg_img layout, whose root is a LinearLayout.
 * The image message row: the picture, its transfer progress, an optional caption, time and status.
 */
public final class SiqItemMsgImgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final ImageView siqMsgImage;

  /**
   * Declared as ProgressBar; any other view class under siq_msg_image_progress makes bind throw
   * ClassCastException at the assignment.
   */
  @NonNull
  public final ProgressBar siqMsgImageProgress;

  /**
   * Required like the others: a layout without siq_msg_text cannot be bound.
   */
  @NonNull
  public final TextView siqMsgText;

  @NonNull
  public final TextView siqMsgTimeText;

  @NonNull
  public final ImageView siqMsgStatusImage;

  /**
   * Private; bind is the sole caller.
   */
  private SiqItemMsgImgBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull ImageView siqMsgImage, @NonNull ProgressBar siqMsgImageProgress, @NonNull TextView siqMsgText, @NonNull TextView siqMsgTimeText, @NonNull ImageView siqMsgStatusImage) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqMsgImage = siqMsgImage;
    this.siqMsgImageProgress = siqMsgImageProgress;
    this.siqMsgText = siqMsgText;
    this.siqMsgTimeText = siqMsgTimeText;
    this.siqMsgStatusImage = siqMsgStatusImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemMsgImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMsgImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the flag, so parent lends layout params and the explicit
    // addView does the attaching.
    View root = inflater.inflate(R.layout.siq_item_msg_img, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemMsgImgBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // Setting id before each lookup lets a break report exactly the view that was missing.
      id = R.id.siq_msg_sender_name;
      TextView siqMsgSenderName = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgSenderName == null) {
        break missingId;
      }

      id = R.id.siq_msg_image;
      ImageView siqMsgImage = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgImage == null) {
        break missingId;
      }

      id = R.id.siq_msg_image_progress;
      // findChildViewById looks under the root only and returns the first match in child order.
      ProgressBar siqMsgImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgImageProgress == null) {
        break missingId;
      }

      id = R.id.siq_msg_text;
      TextView siqMsgText = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgText == null) {
        break missingId;
      }

      id = R.id.siq_msg_time_text;
      TextView siqMsgTimeText = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgTimeText == null) {
        break missingId;
      }

      id = R.id.siq_msg_status_image;
      ImageView siqMsgStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgStatusImage == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed, so a wrong root class with a
      // missing child reports the missing id.
      return new SiqItemMsgImgBinding((LinearLayout) rootView, siqMsgSenderName, siqMsgImage, siqMsgImageProgress, siqMsgText, siqMsgTimeText, siqMsgStatusImage);
    }
    // Example: a layout lacking siq_msg_image passes the sender lookup, breaks on the second, and
    // the message names siq_msg_image in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
