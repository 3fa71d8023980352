/*
 * Inflates a message row and binds six views by id: sender name, text, a LinearLayout field, a
 * selection text, an error text and time text. The inflate overloads end in bind, which searches
 * the ids in that order and throws NullPointerException naming the first absent one, so a built
 * binding has every field set.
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
 * Typed handles to the views of the siq_item_msg_widget_dropdown layout, whose root is a LinearLayout.
 * The bot dropdown row: question, the field that opens the options and shows the choice, its error.
 */
public final class SiqItemMsgWidgetDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final TextView siqMsgText;

  /**
   * A LinearLayout, unlike the other children; the view under siq_dropdown_field must be one, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout siqDropdownField;

  @NonNull
  public final TextView siqDropdownSelection;

  @NonNull
  public final TextView siqDropdownError;

  @NonNull
  public final TextView siqMsgTimeText;

  /**
   * Private; instances come only from bind after every lookup succeeded.
   */
  private SiqItemMsgWidgetDropdownBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull TextView siqMsgText, @NonNull LinearLayout siqDropdownField, @NonNull TextView siqDropdownSelection, @NonNull TextView siqDropdownError, @NonNull TextView siqMsgTimeText) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqMsgText = siqMsgText;
    this.siqDropdownField = siqDropdownField;
    this.siqDropdownSelection = siqDropdownSelection;
    this.siqDropdownError = siqDropdownError;
    this.siqMsgTimeText = siqMsgTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemMsgWidgetDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless: LayoutInflater ignores the root's layout_ attributes, and attachToParent false
    // skips addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMsgWidgetDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every case, so parent only provides layout params until the addView
    // below.
    View root = inflater.inflate(R.layout.siq_item_msg_widget_dropdown, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemMsgWidgetDropdownBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // Each step assigns id first, so a break leaves the id of the view that was not found.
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

      id = R.id.siq_dropdown_field;
      // findChildViewById skips the root itself and searches its descendants, first child subtree
      // first.
      LinearLayout siqDropdownField = ViewBindings.findChildViewById(rootView, id);
      if (siqDropdownField == null) {
        break missingId;
      }

      id = R.id.siq_dropdown_selection;
      TextView siqDropdownSelection = ViewBindings.findChildViewById(rootView, id);
      if (siqDropdownSelection == null) {
        break missingId;
      }

      id = R.id.siq_dropdown_error;
      TextView siqDropdownError = ViewBindings.findChildViewById(rootView, id);
      if (siqDropdownError == null) {
        break missingId;
      }

      id = R.id.siq_msg_time_text;
      TextView siqMsgTimeText = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgTimeText == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a wrong root class surfaces as
      // ClassCastException only when no child is missing.
      return new SiqItemMsgWidgetDropdownBinding((LinearLayout) rootView, siqMsgSenderName, siqMsgText, siqDropdownField, siqDropdownSelection, siqDropdownError, siqMsgTimeText);
    }
    // Example: a layout without siq_dropdown_error passes four lookups, breaks on the fifth, and
    // the message names siq_dropdown_error in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
