/*
 * Inflates a file message row and binds eight views by id: sender name, an icon, a file name, a
 * file size, a progress bar, an action image, time text and a status image. Both inflate overloads
 * hand the tree to bind, which looks up the ids in this fixed order and throws
 * NullPointerException naming the first absent one, so each public field is set once and never
 * null.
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
 * Typed handles to the views of the siq_item_msg_att layout, whose root is a LinearLayout.
 * The file message row: icon, file name and size, transfer progress and its action (download, cancel, retry, open).
 */
public final class SiqItemMsgAttBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final ImageView siqAttIcon;

  @NonNull
  public final TextView siqAttFileName;

  @NonNull
  public final TextView siqAttFileSize;

  /**
   * Typed as ProgressBar; the view under siq_att_progress must be a ProgressBar or subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar siqAttProgress;

  @NonNull
  public final ImageView siqAttAction;

  @NonNull
  public final TextView siqMsgTimeText;

  @NonNull
  public final ImageView siqMsgStatusImage;

  /**
   * Private and called only by bind after all eight lookups succeed, which backs the NonNull marks
   * on the fields.
   */
  private SiqItemMsgAttBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull ImageView siqAttIcon, @NonNull TextView siqAttFileName, @NonNull TextView siqAttFileSize, @NonNull ProgressBar siqAttProgress, @NonNull ImageView siqAttAction, @NonNull TextView siqMsgTimeText, @NonNull ImageView siqMsgStatusImage) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqAttIcon = siqAttIcon;
    this.siqAttFileName = siqAttFileName;
    this.siqAttFileSize = siqAttFileSize;
    this.siqAttProgress = siqAttProgress;
    this.siqAttAction = siqAttAction;
    this.siqMsgTimeText = siqMsgTimeText;
    this.siqMsgStatusImage = siqMsgStatusImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemMsgAttBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: LayoutInflater drops the root's layout_ attributes, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMsgAttBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the caller, so parent only shapes layout params and the
    // explicit addView does the attaching.
    View root = inflater.inflate(R.layout.siq_item_msg_att, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root, not only one made by inflate; the root must be a LinearLayout or the final
   * cast throws.
   */
  @NonNull
  public static SiqItemMsgAttBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id naming that step's view for the
      // message below.
      id = R.id.siq_msg_sender_name;
      TextView siqMsgSenderName = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgSenderName == null) {
        break missingId;
      }

      id = R.id.siq_att_icon;
      ImageView siqAttIcon = ViewBindings.findChildViewById(rootView, id);
      if (siqAttIcon == null) {
        break missingId;
      }

      id = R.id.siq_att_file_name;
      TextView siqAttFileName = ViewBindings.findChildViewById(rootView, id);
      if (siqAttFileName == null) {
        break missingId;
      }

      id = R.id.siq_att_file_size;
      TextView siqAttFileSize = ViewBindings.findChildViewById(rootView, id);
      if (siqAttFileSize == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants and returns the first match among
      // the child subtrees, in child order.
      id = R.id.siq_att_progress;
      ProgressBar siqAttProgress = ViewBindings.findChildViewById(rootView, id);
      if (siqAttProgress == null) {
        break missingId;
      }

      id = R.id.siq_att_action;
      ImageView siqAttAction = ViewBindings.findChildViewById(rootView, id);
      if (siqAttAction == null) {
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

      return new SiqItemMsgAttBinding((LinearLayout) rootView, siqMsgSenderName, siqAttIcon, siqAttFileName, siqAttFileSize, siqAttProgress, siqAttAction, siqMsgTimeText, siqMsgStatusImage);
    }
    // Example: a layout lacking siq_att_action passes five lookups, breaks on the sixth, and the
    // message names siq_att_action in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
