/*
 * Inflates a message row and binds its sender name, text, upload button and time text, all as
 * TextViews. Inflation always goes through bind, which looks up the four ids in order and throws
 * naming the first missing one, so a returned binding never has a null field.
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
 * Typed handles to the views of the siq_item_message_bot_file_upload layout, whose root is a LinearLayout.
 * The bot file upload row: question and the button that picks the file to send.
 */
public final class SiqItemMessageBotFileUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final TextView siqMsgText;

  /**
   * Typed as TextView; a Button also fits because Button extends TextView, but another view class
   * under siq_widget_upload_button makes bind throw ClassCastException.
   */
  @NonNull
  public final TextView siqWidgetUploadButton;

  @NonNull
  public final TextView siqMsgTimeText;

  /**
   * Private; only bind constructs instances.
   */
  private SiqItemMessageBotFileUploadBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull TextView siqMsgText, @NonNull TextView siqWidgetUploadButton, @NonNull TextView siqMsgTimeText) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqMsgText = siqMsgText;
    this.siqWidgetUploadButton = siqWidgetUploadButton;
    this.siqMsgTimeText = siqMsgTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemMessageBotFileUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMessageBotFileUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends only layout params; with attachToRoot false the tree comes back unattached
    // unless the addView below runs.
    View root = inflater.inflate(R.layout.siq_item_message_bot_file_upload, parent, false);
    // Requires parent non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemMessageBotFileUploadBinding bind(@NonNull View rootView) {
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

      // Lookups search below the root only; if several descendants share an id, the first child
      // subtree that contains it wins.
      id = R.id.siq_widget_upload_button;
      TextView siqWidgetUploadButton = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetUploadButton == null) {
        break missingId;
      }

      id = R.id.siq_msg_time_text;
      TextView siqMsgTimeText = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgTimeText == null) {
        break missingId;
      }

      return new SiqItemMessageBotFileUploadBinding((LinearLayout) rootView, siqMsgSenderName, siqMsgText, siqWidgetUploadButton, siqMsgTimeText);
    }
    // id holds the lookup that failed; for example, a layout without siq_msg_time_text passes
    // three lookups and reports that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
