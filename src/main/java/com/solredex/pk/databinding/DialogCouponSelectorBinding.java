/*
 * Gives typed access to the dialog_coupon_selector layout: a LinearLayout root with a close
 * ImageButton, a subtitle TextView and the coupon option RecyclerView. The one-argument inflate
 * calls the three-argument form with no parent; that form inflates detached, optionally attaches,
 * then calls bind. bind resolves the three children in order and constructs the binding, or throws
 * a NullPointerException naming the first missing ID.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

public final class DialogCouponSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton couponDialogClose;

  @NonNull
  public final TextView couponDialogSubtitle;

  @NonNull
  public final RecyclerView couponOptionList;

  private DialogCouponSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton couponDialogClose, @NonNull TextView couponDialogSubtitle,
      @NonNull RecyclerView couponOptionList) {
    this.rootView = rootView;
    this.couponDialogClose = couponDialogClose;
    this.couponDialogSubtitle = couponDialogSubtitle;
    this.couponOptionList = couponOptionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCouponSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached until the
    // caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCouponSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false whatever attachToParent says; when
    // attachToParent is true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_coupon_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCouponSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order close, subtitle, list. If the subtitle and the list are
    // both absent, id stops at the subtitle's ID and only that one is reported.
    missingId: {
      id = R.id.coupon_dialog_close;
      ImageButton couponDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (couponDialogClose == null) {
        break missingId;
      }

      id = R.id.coupon_dialog_subtitle;
      TextView couponDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (couponDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.coupon_option_list;
      RecyclerView couponOptionList = ViewBindings.findChildViewById(rootView, id);
      if (couponOptionList == null) {
        break missingId;
      }

      // Every required child was found at this point; the cast requires the layout root to be a
      // LinearLayout.
      return new DialogCouponSelectorBinding((LinearLayout) rootView, couponDialogClose,
          couponDialogSubtitle, couponOptionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
