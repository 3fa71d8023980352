/*
 * Wraps one payment plan card with its title, price and features texts and a selected-tag image.
 * Both inflate overloads end in bind, which takes the card straight from the root and finds the
 * four children by id. If one child is missing, bind throws a NullPointerException naming that id
 * instead of returning a binding.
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

public final class ItemPayPlanNativeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as the private root field, since bind takes it from the root instead of a
   * child lookup.
   */
  @NonNull
  public final MaterialCardView planCard;

  @NonNull
  public final TextView planFeatures;

  @NonNull
  public final TextView planPrice;

  @NonNull
  public final TextView planTitle;

  @NonNull
  public final ImageView selectedTag;

  private ItemPayPlanNativeBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView planCard, @NonNull TextView planFeatures,
      @NonNull TextView planPrice, @NonNull TextView planTitle, @NonNull ImageView selectedTag) {
    this.rootView = rootView;
    this.planCard = planCard;
    this.planFeatures = planFeatures;
    this.planPrice = planPrice;
    this.planTitle = planTitle;
    this.selectedTag = selectedTag;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPayPlanNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPayPlanNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only when attachToParent is true, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.item_pay_plan_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPayPlanNativeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a MaterialCardView throws
      // ClassCastException before any child is checked.
      MaterialCardView planCard = (MaterialCardView) rootView;

      id = R.id.plan_features;
      TextView planFeatures = ViewBindings.findChildViewById(rootView, id);
      if (planFeatures == null) {
        break missingId;
      }

      id = R.id.plan_price;
      TextView planPrice = ViewBindings.findChildViewById(rootView, id);
      if (planPrice == null) {
        break missingId;
      }

      id = R.id.plan_title;
      TextView planTitle = ViewBindings.findChildViewById(rootView, id);
      if (planTitle == null) {
        break missingId;
      }

      // This is the last lookup; if it fails, id still holds selected_tag for the message below.
      id = R.id.selected_tag;
      ImageView selectedTag = ViewBindings.findChildViewById(rootView, id);
      if (selectedTag == null) {
        break missingId;
      }

      return new ItemPayPlanNativeBinding((MaterialCardView) rootView, planCard, planFeatures,
          planPrice, planTitle, selectedTag);
    }
    // getResourceName supplies the full resource name of the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
