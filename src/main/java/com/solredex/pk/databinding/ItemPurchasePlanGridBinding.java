/*
 * Holds typed references to the root card and ten child views of the item_purchase_plan_grid
 * layout, so callers can reach them without repeated id lookups. Either inflate overload builds
 * the view tree and hands it to bind, or a caller passes an already inflated tree to bind
 * directly. bind checks every required id and builds the instance only when all are present. Every
 * field is final and set once in the private constructor, so an instance never changes which views
 * it points to.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ItemPurchasePlanGridBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot, which returns it typed as a MaterialCardView rather
   * than a plain View.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView planGridBadge;

  /**
   * Same object as rootView, because bind casts the root instead of searching for it, so this
   * field has no id of its own and can never be reported missing.
   */
  @NonNull
  public final MaterialCardView planGridCard;

  @NonNull
  public final TextView planGridDeviceBenefit;

  @NonNull
  public final TextView planGridDuration;

  @NonNull
  public final TextView planGridMarketing;

  @NonNull
  public final TextView planGridMonthly;

  @NonNull
  public final TextView planGridPrice;

  @NonNull
  public final TextView planGridRecoveryHint;

  @NonNull
  public final TextView planGridRefundBenefit;

  @NonNull
  public final ImageView planGridSelectedTag;

  @NonNull
  public final TextView planGridTitle;

  private ItemPurchasePlanGridBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView planGridBadge, @NonNull MaterialCardView planGridCard,
      @NonNull TextView planGridDeviceBenefit, @NonNull TextView planGridDuration,
      @NonNull TextView planGridMarketing, @NonNull TextView planGridMonthly,
      @NonNull TextView planGridPrice, @NonNull TextView planGridRecoveryHint,
      @NonNull TextView planGridRefundBenefit, @NonNull ImageView planGridSelectedTag,
      @NonNull TextView planGridTitle) {
    this.rootView = rootView;
    this.planGridBadge = planGridBadge;
    this.planGridCard = planGridCard;
    this.planGridDeviceBenefit = planGridDeviceBenefit;
    this.planGridDuration = planGridDuration;
    this.planGridMarketing = planGridMarketing;
    this.planGridMonthly = planGridMonthly;
    this.planGridPrice = planGridPrice;
    this.planGridRecoveryHint = planGridRecoveryHint;
    this.planGridRefundBenefit = planGridRefundBenefit;
    this.planGridSelectedTag = planGridSelectedTag;
    this.planGridTitle = planGridTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no LayoutParams until some
   * container adds the view.
   */
  @NonNull
  public static ItemPurchasePlanGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurchasePlanGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so parent only supplies LayoutParams here; the view joins parent only
    // through addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_purchase_plan_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's descendants for ten ids in a fixed order and returns a binding only when
   * all ten are found; otherwise it throws, naming the first id that was absent.
   */
  @NonNull
  public static ItemPurchasePlanGridBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.plan_grid_badge;
      TextView planGridBadge = ViewBindings.findChildViewById(rootView, id);
      if (planGridBadge == null) {
        break missingId;
      }

      // This cast runs after the badge lookup but before the rest, so a root that is not a
      // MaterialCardView throws ClassCastException before any later child is checked.
      MaterialCardView planGridCard = (MaterialCardView) rootView;

      id = R.id.plan_grid_device_benefit;
      TextView planGridDeviceBenefit = ViewBindings.findChildViewById(rootView, id);
      if (planGridDeviceBenefit == null) {
        break missingId;
      }

      id = R.id.plan_grid_duration;
      TextView planGridDuration = ViewBindings.findChildViewById(rootView, id);
      if (planGridDuration == null) {
        break missingId;
      }

      id = R.id.plan_grid_marketing;
      TextView planGridMarketing = ViewBindings.findChildViewById(rootView, id);
      if (planGridMarketing == null) {
        break missingId;
      }

      id = R.id.plan_grid_monthly;
      TextView planGridMonthly = ViewBindings.findChildViewById(rootView, id);
      if (planGridMonthly == null) {
        break missingId;
      }

      id = R.id.plan_grid_price;
      TextView planGridPrice = ViewBindings.findChildViewById(rootView, id);
      if (planGridPrice == null) {
        break missingId;
      }

      id = R.id.plan_grid_recovery_hint;
      TextView planGridRecoveryHint = ViewBindings.findChildViewById(rootView, id);
      if (planGridRecoveryHint == null) {
        break missingId;
      }

      id = R.id.plan_grid_refund_benefit;
      TextView planGridRefundBenefit = ViewBindings.findChildViewById(rootView, id);
      if (planGridRefundBenefit == null) {
        break missingId;
      }

      id = R.id.plan_grid_selected_tag;
      ImageView planGridSelectedTag = ViewBindings.findChildViewById(rootView, id);
      if (planGridSelectedTag == null) {
        break missingId;
      }

      id = R.id.plan_grid_title;
      TextView planGridTitle = ViewBindings.findChildViewById(rootView, id);
      if (planGridTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed, so none of the @NonNull fields can receive
      // null.
      return new ItemPurchasePlanGridBinding((MaterialCardView) rootView, planGridBadge,
          planGridCard, planGridDeviceBenefit, planGridDuration, planGridMarketing, planGridMonthly,
          planGridPrice, planGridRecoveryHint, planGridRefundBenefit, planGridSelectedTag,
          planGridTitle);
    }
    // Example: if the layout lacked plan_grid_marketing, the badge, device benefit and duration
    // lookups pass, id is left at plan_grid_marketing, and getResourceName turns it into the full
    // package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
