/*
 * Holds the views of the dialog_data_privacy_consent layout inside a LinearLayout root: title,
 * subtitle and message texts, a consent CheckBox, and two TextViews for the cancel and confirm
 * actions. inflate produces the root and forwards it to bind. bind looks up all six children by ID
 * and only then calls the private constructor, so a partly filled binding is never created. The
 * first missing child aborts binding with a NullPointerException carrying that ID's resource name.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class DialogDataPrivacyConsentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dataPrivacyCancel;

  /**
   * This is a CheckBox, while the other five children are TextViews, and the lookup in bind is
   * typed to match.
   */
  @NonNull
  public final CheckBox dataPrivacyConfirm;

  /**
   * A TextView separate from the CheckBox above, so the check state and the confirm action live in
   * different views.
   */
  @NonNull
  public final TextView dataPrivacyConfirmAction;

  @NonNull
  public final TextView dataPrivacyMessage;

  @NonNull
  public final TextView dataPrivacySubtitle;

  @NonNull
  public final TextView dataPrivacyTitle;

  private DialogDataPrivacyConsentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dataPrivacyCancel, @NonNull CheckBox dataPrivacyConfirm,
      @NonNull TextView dataPrivacyConfirmAction, @NonNull TextView dataPrivacyMessage,
      @NonNull TextView dataPrivacySubtitle, @NonNull TextView dataPrivacyTitle) {
    this.rootView = rootView;
    this.dataPrivacyCancel = dataPrivacyCancel;
    this.dataPrivacyConfirm = dataPrivacyConfirm;
    this.dataPrivacyConfirmAction = dataPrivacyConfirmAction;
    this.dataPrivacyMessage = dataPrivacyMessage;
    this.dataPrivacySubtitle = dataPrivacySubtitle;
    this.dataPrivacyTitle = dataPrivacyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDataPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDataPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; attaching happens in the next step and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_data_privacy_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataPrivacyConsentBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run cancel, confirm, confirm action, message, subtitle, title. Each sets id
    // first, so a break leaves id at the view that was not found.
    missingId: {
      id = R.id.data_privacy_cancel;
      TextView dataPrivacyCancel = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyCancel == null) {
        break missingId;
      }

      id = R.id.data_privacy_confirm;
      // The generic result type is inferred from the variable, so if a view of an incompatible
      // class carries this ID, the assignment fails with ClassCastException rather than returning
      // null.
      CheckBox dataPrivacyConfirm = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyConfirm == null) {
        break missingId;
      }

      id = R.id.data_privacy_confirm_action;
      TextView dataPrivacyConfirmAction = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyConfirmAction == null) {
        break missingId;
      }

      id = R.id.data_privacy_message;
      TextView dataPrivacyMessage = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyMessage == null) {
        break missingId;
      }

      id = R.id.data_privacy_subtitle;
      TextView dataPrivacySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacySubtitle == null) {
        break missingId;
      }

      id = R.id.data_privacy_title;
      TextView dataPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyTitle == null) {
        break missingId;
      }

      return new DialogDataPrivacyConsentBinding((LinearLayout) rootView, dataPrivacyCancel,
          dataPrivacyConfirm, dataPrivacyConfirmAction, dataPrivacyMessage, dataPrivacySubtitle,
          dataPrivacyTitle);
    }
    // Reached only through a break, which means the layout lacks a view this binding treats as
    // required.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
