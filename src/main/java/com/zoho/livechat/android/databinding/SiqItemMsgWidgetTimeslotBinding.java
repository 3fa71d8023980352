/*
 * Inflates a message row and binds the sender name, text, a FlowLayout and time text by id.
 * Inflation always ends in bind, which checks the four ids in order and throws
 * NullPointerException naming the first absent one, so a returned binding has no null field.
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
import com.zoho.livechat.android.ui.customviews.FlowLayout;

/**
 * Typed handles to the views of the siq_item_msg_widget_timeslot layout, whose root is a LinearLayout.
 * The bot time slots row: question and one chip per free slot.
 */
public final class SiqItemMsgWidgetTimeslotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final TextView siqMsgText;

  /**
   * Typed as FlowLayout; another view class under siq_widget_timeslots makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final FlowLayout siqWidgetTimeslots;

  @NonNull
  public final TextView siqMsgTimeText;

  /**
   * Private; instances come only from bind.
   */
  private SiqItemMsgWidgetTimeslotBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull TextView siqMsgText, @NonNull FlowLayout siqWidgetTimeslots, @NonNull TextView siqMsgTimeText) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqMsgText = siqMsgText;
    this.siqWidgetTimeslots = siqWidgetTimeslots;
    this.siqMsgTimeText = siqMsgTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemMsgWidgetTimeslotBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: LayoutInflater ignores the root's layout_ attributes, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMsgWidgetTimeslotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every call; parent lends layout params until the addView below.
    View root = inflater.inflate(R.layout.siq_item_msg_widget_timeslot, parent, false);
    // A null parent with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemMsgWidgetTimeslotBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves the missing view's id.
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

      id = R.id.siq_widget_timeslots;
      // findChildViewById skips the root itself and searches its descendants.
      FlowLayout siqWidgetTimeslots = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetTimeslots == null) {
        break missingId;
      }

      id = R.id.siq_msg_time_text;
      TextView siqMsgTimeText = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgTimeText == null) {
        break missingId;
      }

      return new SiqItemMsgWidgetTimeslotBinding((LinearLayout) rootView, siqMsgSenderName, siqMsgText, siqWidgetTimeslots, siqMsgTimeText);
    }
    // Example: a layout without siq_widget_timeslots passes two lookups, breaks on the third, and
    // the message names siq_widget_timeslots.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
