/*
 * Inflates a message row and binds seven views by id: sender name, text, a value text, a Material
 * Slider, a Material RangeSlider, a submit text and time text. Both inflate overloads end in bind,
 * which checks the ids in that order and throws NullPointerException naming the first one absent,
 * so a returned binding has every field set.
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
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_item_msg_widget_slider layout, whose root is a LinearLayout.
 * The bot slider row: question, the chosen value (or range), the slider or range slider, and submit.
 */
public final class SiqItemMsgWidgetSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siqMsgSenderName;

  @NonNull
  public final TextView siqMsgText;

  @NonNull
  public final TextView siqWidgetValue;

  /**
   * Slider and RangeSlider are both required, so the layout must contain one of each under these
   * ids for bind to succeed.
   */
  @NonNull
  public final Slider siqWidgetSlider;

  /**
   * RangeSlider and Slider are separate classes in the Material library, so swapping the two ids
   * in the layout makes bind throw ClassCastException.
   */
  @NonNull
  public final RangeSlider siqWidgetRangeSlider;

  @NonNull
  public final TextView siqWidgetSubmit;

  @NonNull
  public final TextView siqMsgTimeText;

  /**
   * Private; bind calls it only after all seven lookups succeed.
   */
  private SiqItemMsgWidgetSliderBinding(@NonNull LinearLayout rootView, @NonNull TextView siqMsgSenderName, @NonNull TextView siqMsgText, @NonNull TextView siqWidgetValue, @NonNull Slider siqWidgetSlider, @NonNull RangeSlider siqWidgetRangeSlider, @NonNull TextView siqWidgetSubmit, @NonNull TextView siqMsgTimeText) {
    this.rootView = rootView;
    this.siqMsgSenderName = siqMsgSenderName;
    this.siqMsgText = siqMsgText;
    this.siqWidgetValue = siqWidgetValue;
    this.siqWidgetSlider = siqWidgetSlider;
    this.siqWidgetRangeSlider = siqWidgetRangeSlider;
    this.siqWidgetSubmit = siqWidgetSubmit;
    this.siqMsgTimeText = siqMsgTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemMsgWidgetSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: LayoutInflater ignores the root's layout_ attributes, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemMsgWidgetSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; parent supplies layout params and the addView below attaches
    // on request.
    View root = inflater.inflate(R.layout.siq_item_msg_widget_slider, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemMsgWidgetSliderBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // id is set before each lookup so that a break reports the view searched last.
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

      id = R.id.siq_widget_value;
      TextView siqWidgetValue = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetValue == null) {
        break missingId;
      }

      id = R.id.siq_widget_slider;
      // findChildViewById searches descendants only, first child subtree first.
      Slider siqWidgetSlider = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetSlider == null) {
        break missingId;
      }

      id = R.id.siq_widget_range_slider;
      RangeSlider siqWidgetRangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetRangeSlider == null) {
        break missingId;
      }

      id = R.id.siq_widget_submit;
      TextView siqWidgetSubmit = ViewBindings.findChildViewById(rootView, id);
      if (siqWidgetSubmit == null) {
        break missingId;
      }

      id = R.id.siq_msg_time_text;
      TextView siqMsgTimeText = ViewBindings.findChildViewById(rootView, id);
      if (siqMsgTimeText == null) {
        break missingId;
      }

      return new SiqItemMsgWidgetSliderBinding((LinearLayout) rootView, siqMsgSenderName, siqMsgText, siqWidgetValue, siqWidgetSlider, siqWidgetRangeSlider, siqWidgetSubmit, siqMsgTimeText);
    }
    // Example: a layout with a Slider but no siq_widget_range_slider passes four lookups, breaks
    // on the fifth, and the message names siq_widget_range_slider in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
