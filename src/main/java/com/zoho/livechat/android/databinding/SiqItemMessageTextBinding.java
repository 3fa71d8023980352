/*
 * Inflates a message row and binds three TextViews and a status ImageView by id. Each inflate path
 * ends in bind, which checks the ids in the order sender name, text, time, status and throws on
 * the first miss, so a caller gets either a full binding or an exception.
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
 * Typed handles to the views of the siq_item_message_text layout, whose root is a LinearLayout.
 * The text message row: sender name, text, time and delivery status.
 */
public final class SiqItemMessageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final TextView siqMsgText;

  @NonNull
  public final TextView siqMsgTimeText;

  /**
   * Typed as ImageView; the assignment in bind throws ClassCastException if the id belongs to a
   * view of another class.
   */
  @NonNull
  public final ImageView siqMsgStatusImage;

  /**
   * Private; only bind builds instances, after every lookup has returned non-null.
   */
  private SiqItemMessageTextBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull TextView siqMsgText, @NonNull TextView siqMsgTimeText, @NonNull ImageView siqMsgStatusImage) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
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
  public static SiqItemMessageTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, LayoutInflater ignores the root's layout_ attributes, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMessageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the caller passes, so attaching happens only through the
    // addView below.
    View root = inflater.inflate(R.layout.siq_item_message_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemMessageTextBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.siq_msg_sender_name;
      TextView siqMsgSenderName = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgSenderName == null) {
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

      // Last lookup; all four must succeed before the binding is built.
      id = R.id.siq_msg_status_image;
      ImageView siqMsgStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgStatusImage == null) {
        break missingId;
      }

      return new SiqItemMessageTextBinding((LinearLayout) rootView, siqMsgSenderName, siqMsgText, siqMsgTimeText, siqMsgStatusImage);
    }
    // Builds the message from the id left by the failed step; if only the status image is missing,
    // it carries siq_msg_status_image's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
