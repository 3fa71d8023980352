/*
 * Holds typed references to the views of the sheet_pay_method layout, so callers reach its two
 * card options, two buttons, close icon and title without repeated lookups. Either inflate
 * overload builds the view tree and hands it to bind. bind finds each required child by id and
 * builds the binding only when all six are present; otherwise it throws, naming the first missing
 * id. Every field is set once in the private constructor, and getRoot returns the LinearLayout at
 * the top of the inflated layout.
 */
package com.solredex.pk.databinding;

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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class SheetPayMethodBinding implements ViewBinding {
  /**
   * This is the view to add to a container or set as content; bind fills it by casting the view it
   * is given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView payMethodAliButton;

  @NonNull
  public final MaterialButton payMethodBackupButton;

  @NonNull
  public final MaterialButton payMethodCancelButton;

  @NonNull
  public final ImageView payMethodCloseButton;

  @NonNull
  public final TextView payMethodTitle;

  @NonNull
  public final MaterialCardView payMethodWxButton;

  private SheetPayMethodBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView payMethodAliButton,
      @NonNull MaterialButton payMethodBackupButton,
      @NonNull MaterialButton payMethodCancelButton, @NonNull ImageView payMethodCloseButton,
      @NonNull TextView payMethodTitle, @NonNull MaterialCardView payMethodWxButton) {
    this.rootView = rootView;
    this.payMethodAliButton = payMethodAliButton;
    this.payMethodBackupButton = payMethodBackupButton;
    this.payMethodCancelButton = payMethodCancelButton;
    this.payMethodCloseButton = payMethodCloseButton;
    this.payMethodTitle = payMethodTitle;
    this.payMethodWxButton = payMethodWxButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetPayMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPayMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attachToRoot is always false here and attaching
    // is left to the explicit addView below, so a null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.sheet_pay_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetPayMethodBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Each step sets id before searching, so after a break id holds the resource that was not
    // found; for example, if only pay_method_title and pay_method_wx_button are missing, the break
    // happens at the title check and the message names pay_method_title.
    missingId: {
      id = R.id.pay_method_ali_button;
      MaterialCardView payMethodAliButton = ViewBindings.findChildViewById(rootView, id);
      if (payMethodAliButton == null) {
        break missingId;
      }

      id = R.id.pay_method_backup_button;
      MaterialButton payMethodBackupButton = ViewBindings.findChildViewById(rootView, id);
      if (payMethodBackupButton == null) {
        break missingId;
      }

      id = R.id.pay_method_cancel_button;
      MaterialButton payMethodCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (payMethodCancelButton == null) {
        break missingId;
      }

      id = R.id.pay_method_close_button;
      ImageView payMethodCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (payMethodCloseButton == null) {
        break missingId;
      }

      id = R.id.pay_method_title;
      TextView payMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (payMethodTitle == null) {
        break missingId;
      }

      id = R.id.pay_method_wx_button;
      MaterialCardView payMethodWxButton = ViewBindings.findChildViewById(rootView, id);
      if (payMethodWxButton == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      return new SheetPayMethodBinding((LinearLayout) rootView, payMethodAliButton,
          payMethodBackupButton, payMethodCancelButton, payMethodCloseButton, payMethodTitle,
          payMethodWxButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
