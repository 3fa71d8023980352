/*
 * Binds the view_dashboard_group_item layout, a FrameLayout root containing a card, a lock image,
 * four text views and a LinearLayout. Both inflate overloads produce the tree and pass it to bind,
 * which looks up seven ids in turn and constructs the binding only if all of them resolve. When
 * one is missing, control leaves the labeled block with id pointing at it. bind then throws a
 * NullPointerException with its resource name, so a broken layout fails when bind is called rather
 * than later, when a field is used.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ViewDashboardGroupItemBinding implements ViewBinding {
  /**
   * Unlike the other fields, the root is not looked up by id; it is the view passed to bind, cast
   * to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView itemCard;

  @NonNull
  public final ImageView itemLock;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemStatus;

  @NonNull
  public final TextView itemType;

  @NonNull
  public final TextView itemVipBadge;

  /**
   * Typed as LinearLayout, so the element with this id must be a LinearLayout or a subclass for
   * the assignment in bind to succeed.
   */
  @NonNull
  public final LinearLayout selectedView;

  private ViewDashboardGroupItemBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView itemCard, @NonNull ImageView itemLock, @NonNull TextView itemName,
      @NonNull TextView itemStatus, @NonNull TextView itemType, @NonNull TextView itemVipBadge,
      @NonNull LinearLayout selectedView) {
    this.rootView = rootView;
    this.itemCard = itemCard;
    this.itemLock = itemLock;
    this.itemName = itemName;
    this.itemStatus = itemStatus;
    this.itemType = itemType;
    this.itemVipBadge = itemVipBadge;
    this.selectedView = selectedView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDashboardGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDashboardGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dashboard_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDashboardGroupItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // There are seven checks in sequence: if item_card exists but item_lock does not, the
    // remaining five lookups are skipped and the error names item_lock.
    missingId: {
      id = R.id.item_card;
      MaterialCardView itemCard = ViewBindings.findChildViewById(rootView, id);
      if (itemCard == null) {
        break missingId;
      }

      id = R.id.item_lock;
      ImageView itemLock = ViewBindings.findChildViewById(rootView, id);
      if (itemLock == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_status;
      TextView itemStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemStatus == null) {
        break missingId;
      }

      id = R.id.item_type;
      TextView itemType = ViewBindings.findChildViewById(rootView, id);
      if (itemType == null) {
        break missingId;
      }

      id = R.id.item_vip_badge;
      TextView itemVipBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemVipBadge == null) {
        break missingId;
      }

      id = R.id.selected_view;
      LinearLayout selectedView = ViewBindings.findChildViewById(rootView, id);
      if (selectedView == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all seven children were found, so a wrongly typed
      // root with every child present throws ClassCastException here.
      return new ViewDashboardGroupItemBinding((FrameLayout) rootView, itemCard, itemLock, itemName,
          itemStatus, itemType, itemVipBadge, selectedView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
