/*
 * Inflates a rating row and binds six TextViews by id: sender name, text, three choices named sad,
 * neutral and happy, and time text. Both inflate overloads end in bind, which searches in that
 * order and throws NullPointerException naming the first id it cannot find; a returned binding has
 * all six set.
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
 * Typed handles to the views of the siq_item_msg_widget_happiness_rating layout, whose root is a LinearLayout.
 * The bot happiness-rating row: question and the sad, neutral and happy faces.
 */
public final class SiqItemMsgWidgetHappinessRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final TextView siqMsgText;

  /**
   * The three choices are separate TextViews and each is required; a layout missing any one of
   * them cannot be bound.
   */
  @NonNull
  public final TextView siqWidgetSad;

  @NonNull
  public final TextView siqWidgetNeutral;

  @NonNull
  public final TextView siqWidgetHappy;

  @NonNull
  public final TextView siqMsgTimeText;

  /**
   * Private; called only from bind with views already checked non-null.
   */
  private SiqItemMsgWidgetHappinessRatingBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull TextView siqMsgText, @NonNull TextView siqWidgetSad, @NonNull TextView siqWidgetNeutral, @NonNull TextView siqWidgetHappy, @NonNull TextView siqMsgTimeText) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqMsgText = siqMsgText;
    this.siqWidgetSad = siqWidgetSad;
    this.siqWidgetNeutral = siqWidgetNeutral;
    this.siqWidgetHappy = siqWidgetHappy;
    this.siqMsgTimeText = siqMsgTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemMsgWidgetHappinessRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: nothing is attached and the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMsgWidgetHappinessRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent shapes layout params and the explicit addView does the
    // attaching.
    View root = inflater.inflate(R.layout.siq_item_msg_widget_happiness_rating, parent, false);
    // When true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemMsgWidgetHappinessRatingBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // Assigning id before each lookup lets the error report the exact view that was missing.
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

      id = R.id.siq_widget_sad;
      TextView siqWidgetSad = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetSad == null) {
        break missingId;
      }

      // Lookups search the root's descendants, not the root, taking the first match in child
      // order.
      id = R.id.siq_widget_neutral;
      TextView siqWidgetNeutral = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetNeutral == null) {
        break missingId;
      }

      id = R.id.siq_widget_happy;
      TextView siqWidgetHappy = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetHappy == null) {
        break missingId;
      }

      id = R.id.siq_msg_time_text;
      TextView siqMsgTimeText = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgTimeText == null) {
        break missingId;
      }

      return new SiqItemMsgWidgetHappinessRatingBinding((LinearLayout) rootView, siqMsgSenderName, siqMsgText, siqWidgetSad, siqWidgetNeutral, siqWidgetHappy, siqMsgTimeText);
    }
    // Example: a layout without siq_widget_neutral passes the sender, text and sad lookups, breaks
    // on the fourth, and the message names siq_widget_neutral.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
