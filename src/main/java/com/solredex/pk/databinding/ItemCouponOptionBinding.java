/*
 * Wraps one coupon option card: a MaterialCardView root with an inner surface layout, a
 * selected-tag image, and title, description, amount, badge, meta and status texts. inflate
 * creates the view tree, bind resolves each child by id in turn, and the private constructor
 * stores the results in final fields. A missing required child stops bind with a
 * NullPointerException naming that id, so callers never get a partly filled binding.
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

import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ItemCouponOptionBinding implements ViewBinding {
  /**
   * Holds the same object as couponOptionCard, because both come from the root view passed to
   * bind.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView couponOptionAmount;

  @NonNull
  public final TextView couponOptionBadge;

  /**
   * Not looked up by id: it is the root view itself, so no missing-id error can come from it.
   */
  @NonNull
  public final MaterialCardView couponOptionCard;

  @NonNull
  public final TextView couponOptionDescription;

  @NonNull
  public final TextView couponOptionMeta;

  @NonNull
  public final ImageView couponOptionSelectedTag;

  @NonNull
  public final TextView couponOptionStatus;

  @NonNull
  public final LinearLayout couponOptionSurface;

  @NonNull
  public final TextView couponOptionTitle;

  private ItemCouponOptionBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView couponOptionAmount, @NonNull TextView couponOptionBadge,
      @NonNull MaterialCardView couponOptionCard, @NonNull TextView couponOptionDescription,
      @NonNull TextView couponOptionMeta, @NonNull ImageView couponOptionSelectedTag,
      @NonNull TextView couponOptionStatus, @NonNull LinearLayout couponOptionSurface,
      @NonNull TextView couponOptionTitle) {
    this.rootView = rootView;
    this.couponOptionAmount = couponOptionAmount;
    this.couponOptionBadge = couponOptionBadge;
    this.couponOptionCard = couponOptionCard;
    this.couponOptionDescription = couponOptionDescription;
    this.couponOptionMeta = couponOptionMeta;
    this.couponOptionSelectedTag = couponOptionSelectedTag;
    this.couponOptionStatus = couponOptionStatus;
    this.couponOptionSurface = couponOptionSurface;
    this.couponOptionTitle = couponOptionTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCouponOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCouponOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's layout params here; attachment happens below, and a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_coupon_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCouponOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so after a break it names the first child not found:
    // with couponOptionAmount present but couponOptionBadge absent, the message names
    // couponOptionBadge.
    missingId: {
      id = R.id.couponOptionAmount;
      TextView couponOptionAmount = ViewBindings.findChildViewById(rootView, id);
      if (couponOptionAmount == null) {
        break missingId;
      }

      id = R.id.couponOptionBadge;
      TextView couponOptionBadge = ViewBindings.findChildViewById(rootView, id);
      if (couponOptionBadge == null) {
        break missingId;
      }

      // The root is cast only after the amount and badge lookups. A root that is not a
      // MaterialCardView therefore throws ClassCastException once those two children are found and
      // before the rest are checked.
      MaterialCardView couponOptionCard = (MaterialCardView) rootView;

      id = R.id.couponOptionDescription;
      TextView couponOptionDescription = ViewBindings.findChildViewById(rootView, id);
      if (couponOptionDescription == null) {
        break missingId;
      }

      id = R.id.couponOptionMeta;
      TextView couponOptionMeta = ViewBindings.findChildViewById(rootView, id);
      if (couponOptionMeta == null) {
        break missingId;
      }

      id = R.id.couponOptionSelectedTag;
      ImageView couponOptionSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (couponOptionSelectedTag == null) {
        break missingId;
      }

      id = R.id.couponOptionStatus;
      TextView couponOptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (couponOptionStatus == null) {
        break missingId;
      }

      id = R.id.couponOptionSurface;
      LinearLayout couponOptionSurface = ViewBindings.findChildViewById(rootView, id);
      if (couponOptionSurface == null) {
        break missingId;
      }

      id = R.id.couponOptionTitle;
      TextView couponOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (couponOptionTitle == null) {
        break missingId;
      }

      // The root is cast again here, and it is the same object as couponOptionCard, so both fields
      // point at one card.
      return new ItemCouponOptionBinding((MaterialCardView) rootView, couponOptionAmount,
          couponOptionBadge, couponOptionCard, couponOptionDescription, couponOptionMeta,
          couponOptionSelectedTag, couponOptionStatus, couponOptionSurface, couponOptionTitle);
    }
    // getResourceName gives the full resource name of the missing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
