/*
 * Inflates a row and binds two TextViews by id, a sender name and a typing text. Inflate always
 * ends in bind, which checks siq_msg_sender_name and then siq_typing_text and throws
 * NullPointerException naming the first one missing.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_item_typing_style_0 layout, whose root is a LinearLayout.
 * The row shown while the operator or bot is typing.
 */
public final class SiqItemTypingStyle0Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final TextView siqTypingText;

  /**
   * Private; bind builds every instance after both lookups succeed.
   */
  private SiqItemTypingStyle0Binding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull TextView siqTypingText) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqTypingText = siqTypingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemTypingStyle0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemTypingStyle0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent lends only layout params; attaching is the addView below
    // and needs parent non-null.
    View root = inflater.inflate(R.layout.siq_item_typing_style_0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemTypingStyle0Binding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // id is set before each lookup so that the error names the view just searched.
      id = R.id.siq_msg_sender_name;
      TextView siqMsgSenderName = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgSenderName == null) {
        break missingId;
      }

      id = R.id.siq_typing_text;
      TextView siqTypingText = ViewBindings.findChildViewById(rootView, id);
      if (siqTypingText == null) {
        break missingId;
      }

      // The root is cast only after both children are found.
      return new SiqItemTypingStyle0Binding((LinearLayout) rootView, siqMsgSenderName, siqTypingText);
    }
    // Example: a layout missing only siq_typing_text passes the first lookup, breaks on the
    // second, and the message names siq_typing_text in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
