/*
 * Inflates a message row and binds five TextViews by id: sender name, text, a location button, a
 * location note and time text. Every inflate path ends in bind, which searches the ids in that
 * order and throws NullPointerException naming the first one absent; a returned binding has all
 * five set.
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
 * Typed handles to the views of the siq_item_msg_widget_location layout, whose root is a LinearLayout.
 * The bot location row: question, the button that shares the device's location and a note when it can't.
 */
public final class SiqItemMsgWidgetLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final TextView siqMsgText;

  /**
   * Typed as TextView; a Button fits because Button extends TextView, while an ImageView here
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final TextView siqWidgetLocationButton;

  /**
   * Required like the rest: the layout must contain siq_widget_location_note for bind to succeed.
   */
  @NonNull
  public final TextView siqWidgetLocationNote;

  @NonNull
  public final TextView siqMsgTimeText;

  /**
   * Private; only bind constructs instances.
   */
  private SiqItemMsgWidgetLocationBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull TextView siqMsgText, @NonNull TextView siqWidgetLocationButton, @NonNull TextView siqWidgetLocationNote, @NonNull TextView siqMsgTimeText) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqMsgText = siqMsgText;
    this.siqWidgetLocationButton = siqWidgetLocationButton;
    this.siqWidgetLocationNote = siqWidgetLocationNote;
    this.siqMsgTimeText = siqMsgTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemMsgWidgetLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: LayoutInflater ignores the root's layout_ attributes, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMsgWidgetLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.siq_item_msg_widget_location, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemMsgWidgetLocationBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // Each step sets id before the lookup, so a break leaves it naming the missing view.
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

      id = R.id.siq_widget_location_button;
      // findChildViewById skips the root and returns the first match among its children's
      // subtrees.
      TextView siqWidgetLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetLocationButton == null) {
        break missingId;
      }

      id = R.id.siq_widget_location_note;
      TextView siqWidgetLocationNote = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetLocationNote == null) {
        break missingId;
      }

      id = R.id.siq_msg_time_text;
      TextView siqMsgTimeText = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgTimeText == null) {
        break missingId;
      }

      return new SiqItemMsgWidgetLocationBinding((LinearLayout) rootView, siqMsgSenderName, siqMsgText, siqWidgetLocationButton, siqWidgetLocationNote, siqMsgTimeText);
    }
    // Example: with siq_widget_location_note absent, three lookups pass, the fourth breaks, and
    // the message names siq_widget_location_note.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
