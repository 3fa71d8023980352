/*
 * Gives typed access to the eight views of the item-selection bottom sheet layout, rooted at a
 * LinearLayout. Both inflate methods pass the inflated root to bind, which resolves each view by
 * its id. Any view absent from the layout stops binding with a NullPointerException that carries
 * the missing id's resource name. Once built, the object only hands out the views it found; it
 * keeps no other state.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class FragmentItemSelectBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialCardView currentSelectionCard;

  @NonNull
  public final TextView currentSelectionText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView nodeLayoutToggleButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView sheetCloseButton;

  @NonNull
  public final MaterialButton speedTestButton;

  private FragmentItemSelectBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull MaterialCardView currentSelectionCard,
      @NonNull TextView currentSelectionText, @NonNull TextView emptyText,
      @NonNull ImageView nodeLayoutToggleButton, @NonNull RecyclerView recyclerView,
      @NonNull ImageView sheetCloseButton, @NonNull MaterialButton speedTestButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.currentSelectionCard = currentSelectionCard;
    this.currentSelectionText = currentSelectionText;
    this.emptyText = emptyText;
    this.nodeLayoutToggleButton = nodeLayoutToggleButton;
    this.recyclerView = recyclerView;
    this.sheetCloseButton = sheetCloseButton;
    this.speedTestButton = speedTestButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemSelectBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params are applied and the sheet view is not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemSelectBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the sheet's own root instead of the parent. The
    // parent is used only for layout params, and addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.fragment_item_select_bottom_sheet, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so a failed lookup in bind still leaves the view added to
      // the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSelectBottomSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // The ids are checked in the same order as the fields. The first missing one is the one named
    // in the exception; later views are never looked up.
    missingId: {
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.current_selection_card;
      MaterialCardView currentSelectionCard = ViewBindings.findChildViewById(rootView, id);
      if (currentSelectionCard == null) {
        break missingId;
      }

      id = R.id.current_selection_text;
      TextView currentSelectionText = ViewBindings.findChildViewById(rootView, id);
      if (currentSelectionText == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.node_layout_toggle_button;
      ImageView nodeLayoutToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (nodeLayoutToggleButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sheet_close_button;
      ImageView sheetCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (sheetCloseButton == null) {
        break missingId;
      }

      id = R.id.speed_test_button;
      MaterialButton speedTestButton = ViewBindings.findChildViewById(rootView, id);
      if (speedTestButton == null) {
        break missingId;
      }

      // If the layout's root is not a LinearLayout, this cast throws ClassCastException even
      // though every child view was found.
      return new FragmentItemSelectBottomSheetBinding((LinearLayout) rootView, cancelButton,
          currentSelectionCard, currentSelectionText, emptyText, nodeLayoutToggleButton,
          recyclerView, sheetCloseButton, speedTestButton);
    }
    // id still holds the last id tried, which is the missing one. getResourceName expands it to
    // package:id/entry, for example ending in id/speed_test_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
