/*
 * Holds typed references for the dialog_illustrated_action layout: a FrameLayout root containing a
 * card LinearLayout, a close button, an image, title and message texts, a countdown container with
 * its value text, and negative, neutral and positive MaterialButtons. inflate produces the root
 * and passes it to bind. bind resolves all ten children by ID before calling the private
 * constructor, so every public field is set and non-null once a binding exists. A missing child
 * stops bind with a NullPointerException naming its ID.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solredex.pk.R;

public final class DialogIllustratedActionBinding implements ViewBinding {
  /**
   * The outer FrameLayout, distinct from illustratedDialogCard; getRoot returns this view.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * An inner LinearLayout found by ID under the FrameLayout root, not the root itself.
   */
  @NonNull
  public final LinearLayout illustratedDialogCard;

  @NonNull
  public final ImageButton illustratedDialogClose;

  /**
   * Container for the countdown; the number itself is in the separate
   * illustratedDialogCountdownValue text.
   */
  @NonNull
  public final LinearLayout illustratedDialogCountdown;

  @NonNull
  public final TextView illustratedDialogCountdownValue;

  @NonNull
  public final ImageView illustratedDialogImage;

  @NonNull
  public final TextView illustratedDialogMessage;

  /**
   * All three action buttons are MaterialButtons, so their lookups in bind are typed to that
   * class.
   */
  @NonNull
  public final MaterialButton illustratedDialogNegative;

  @NonNull
  public final MaterialButton illustratedDialogNeutral;

  @NonNull
  public final MaterialButton illustratedDialogPositive;

  @NonNull
  public final TextView illustratedDialogTitle;

  /**
   * Takes ten children plus the root. Argument order must match the call in bind, because several
   * parameters share a type and a swapped pair would still compile.
   */
  private DialogIllustratedActionBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout illustratedDialogCard, @NonNull ImageButton illustratedDialogClose,
      @NonNull LinearLayout illustratedDialogCountdown,
      @NonNull TextView illustratedDialogCountdownValue, @NonNull ImageView illustratedDialogImage,
      @NonNull TextView illustratedDialogMessage,
      @NonNull MaterialButton illustratedDialogNegative,
      @NonNull MaterialButton illustratedDialogNeutral,
      @NonNull MaterialButton illustratedDialogPositive, @NonNull TextView illustratedDialogTitle) {
    this.rootView = rootView;
    this.illustratedDialogCard = illustratedDialogCard;
    this.illustratedDialogClose = illustratedDialogClose;
    this.illustratedDialogCountdown = illustratedDialogCountdown;
    this.illustratedDialogCountdownValue = illustratedDialogCountdownValue;
    this.illustratedDialogImage = illustratedDialogImage;
    this.illustratedDialogMessage = illustratedDialogMessage;
    this.illustratedDialogNegative = illustratedDialogNegative;
    this.illustratedDialogNeutral = illustratedDialogNeutral;
    this.illustratedDialogPositive = illustratedDialogPositive;
    this.illustratedDialogTitle = illustratedDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIllustratedActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the caller to decide where the root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIllustratedActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; if attachToParent is true, the next step needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_illustrated_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIllustratedActionBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups run in alphabetical field order, card first and title last. id is set before
    // each one, so if both the image and the title are missing, the message names the image ID.
    missingId: {
      id = R.id.illustrated_dialog_card;
      LinearLayout illustratedDialogCard = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogCard == null) {
        break missingId;
      }

      id = R.id.illustrated_dialog_close;
      ImageButton illustratedDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogClose == null) {
        break missingId;
      }

      id = R.id.illustrated_dialog_countdown;
      LinearLayout illustratedDialogCountdown = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogCountdown == null) {
        break missingId;
      }

      id = R.id.illustrated_dialog_countdown_value;
      TextView illustratedDialogCountdownValue = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogCountdownValue == null) {
        break missingId;
      }

      id = R.id.illustrated_dialog_image;
      ImageView illustratedDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogImage == null) {
        break missingId;
      }

      id = R.id.illustrated_dialog_message;
      TextView illustratedDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogMessage == null) {
        break missingId;
      }

      id = R.id.illustrated_dialog_negative;
      // Negative, neutral and positive are found in that order, each under its own ID; a layout
      // lacking only the positive button still fails the whole bind.
      MaterialButton illustratedDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogNegative == null) {
        break missingId;
      }

      id = R.id.illustrated_dialog_neutral;
      MaterialButton illustratedDialogNeutral = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogNeutral == null) {
        break missingId;
      }

      id = R.id.illustrated_dialog_positive;
      MaterialButton illustratedDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogPositive == null) {
        break missingId;
      }

      id = R.id.illustrated_dialog_title;
      TextView illustratedDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (illustratedDialogTitle == null) {
        break missingId;
      }

      // Arguments are positional. Same-typed views, such as the three buttons or the four
      // TextViews, would compile in any order, so this order must follow the constructor's
      // parameters.
      return new DialogIllustratedActionBinding((FrameLayout) rootView, illustratedDialogCard,
          illustratedDialogClose, illustratedDialogCountdown, illustratedDialogCountdownValue,
          illustratedDialogImage, illustratedDialogMessage, illustratedDialogNegative,
          illustratedDialogNeutral, illustratedDialogPositive, illustratedDialogTitle);
    }
    // Reached only through a break, with id still holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
