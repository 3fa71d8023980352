/*
 * Wraps one point exchange card holding a title, a needed-coin text and an exchange button.
 * inflate creates the views and passes the root to bind. bind takes the card from the root and
 * resolves the other three views by id, and the private constructor only stores them. A missing
 * child stops bind with a NullPointerException naming its id.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ItemPointConvertNativeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as the root; it comes from casting the root view, not from a child lookup.
   */
  @NonNull
  public final MaterialCardView convertCard;

  @NonNull
  public final TextView convertNeedCoin;

  @NonNull
  public final TextView convertTitle;

  @NonNull
  public final MaterialButton exchangeButton;

  private ItemPointConvertNativeBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView convertCard, @NonNull TextView convertNeedCoin,
      @NonNull TextView convertTitle, @NonNull MaterialButton exchangeButton) {
    this.rootView = rootView;
    this.convertCard = convertCard;
    this.convertNeedCoin = convertNeedCoin;
    this.convertTitle = convertTitle;
    this.exchangeButton = exchangeButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointConvertNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointConvertNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_point_convert_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointConvertNativeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a MaterialCardView throws ClassCastException
      // before any child lookup.
      MaterialCardView convertCard = (MaterialCardView) rootView;

      // Each lookup sets id first: if convert_title is missing, the message names convert_title
      // and exchange_button is never searched.
      id = R.id.convert_need_coin;
      TextView convertNeedCoin = ViewBindings.findChildViewById(rootView, id);
      if (convertNeedCoin == null) {
        break missingId;
      }

      id = R.id.convert_title;
      TextView convertTitle = ViewBindings.findChildViewById(rootView, id);
      if (convertTitle == null) {
        break missingId;
      }

      id = R.id.exchange_button;
      MaterialButton exchangeButton = ViewBindings.findChildViewById(rootView, id);
      if (exchangeButton == null) {
        break missingId;
      }

      return new ItemPointConvertNativeBinding((MaterialCardView) rootView, convertCard,
          convertNeedCoin, convertTitle, exchangeButton);
    }
    // Reached only through a break, with id naming the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
