/*
 * Inflates a card layout and binds an image and four text views by id, so a caller can fill them
 * directly. Both inflate overloads pass the new tree to bind. bind checks the five ids in a fixed
 * order and either builds the binding with all of them or throws NullPointerException naming the
 * first one absent.
 */
package com.zoho.livechat.android.databinding;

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
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_item_innerview_mutiple_product layout, whose root is a LinearLayout.
 * One product card of the products row: picture, name, description, price and the choose button.
 */
public final class SiqItemInnerviewMutipleProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView siqProductImage;

  @NonNull
  public final TextView siqProductTitle;

  @NonNull
  public final TextView siqProductDescription;

  @NonNull
  public final TextView siqProductPrice;

  /**
   * Typed as TextView, so the view under siq_product_select must be a TextView or subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final TextView siqProductSelect;

  /**
   * Private: instances come only from bind, which guarantees every argument is non-null.
   */
  private SiqItemInnerviewMutipleProductBinding(@NonNull LinearLayout rootView, @NonNull ImageView siqProductImage, @NonNull TextView siqProductTitle, @NonNull TextView siqProductDescription, @NonNull TextView siqProductPrice, @NonNull TextView siqProductSelect) {
    this.rootView = rootView;
    this.siqProductImage = siqProductImage;
    this.siqProductTitle = siqProductTitle;
    this.siqProductDescription = siqProductDescription;
    this.siqProductPrice = siqProductPrice;
    this.siqProductSelect = siqProductSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemInnerviewMutipleProductBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, and attachToParent false
    // keeps addView from being called.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemInnerviewMutipleProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so attaching is decided only by attachToParent below.
    View root = inflater.inflate(R.layout.siq_item_innerview_mutiple_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemInnerviewMutipleProductBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it naming the view just searched.
      id = R.id.siq_product_image;
      ImageView siqProductImage = ViewBindings.findChildViewById(rootView, id);
      if (siqProductImage == null) {
        break missingId;
      }

      id = R.id.siq_product_title;
      TextView siqProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (siqProductTitle == null) {
        break missingId;
      }

      id = R.id.siq_product_description;
      TextView siqProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (siqProductDescription == null) {
        break missingId;
      }

      id = R.id.siq_product_price;
      TextView siqProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (siqProductPrice == null) {
        break missingId;
      }

      id = R.id.siq_product_select;
      TextView siqProductSelect = ViewBindings.findChildViewById(rootView, id);
      if (siqProductSelect == null) {
        break missingId;
      }

      return new SiqItemInnerviewMutipleProductBinding((LinearLayout) rootView, siqProductImage, siqProductTitle, siqProductDescription, siqProductPrice, siqProductSelect);
    }
    // Example: if siq_product_price is absent, the first three lookups pass, the fourth breaks
    // with id = R.id.siq_product_price, and the message ends with that id's package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
