/*
 * Binds the fragment_point_convert_native layout to typed, non-null fields for a coin summary card
 * and value, a list with its loading indicator and empty-state text, and a button. inflate
 * produces the root and hands it to bind, which looks up the six ids in order and throws on the
 * first one missing. Only a complete lookup reaches the private constructor, and getRoot returns
 * the LinearLayout at the top.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class FragmentPointConvertNativeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView coinSummaryCard;

  @NonNull
  public final TextView coinValue;

  @NonNull
  public final TextView convertEmptyText;

  @NonNull
  public final RecyclerView convertList;

  @NonNull
  public final ProgressBar convertLoading;

  @NonNull
  public final MaterialButton obtainCoinButton;

  /**
   * Private, so instances come only from bind, after all six lookups have succeeded.
   */
  private FragmentPointConvertNativeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView coinSummaryCard, @NonNull TextView coinValue,
      @NonNull TextView convertEmptyText, @NonNull RecyclerView convertList,
      @NonNull ProgressBar convertLoading, @NonNull MaterialButton obtainCoinButton) {
    this.rootView = rootView;
    this.coinSummaryCard = coinSummaryCard;
    this.coinValue = coinValue;
    this.convertEmptyText = convertEmptyText;
    this.convertList = convertList;
    this.convertLoading = convertLoading;
    this.obtainCoinButton = obtainCoinButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPointConvertNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPointConvertNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is always the LinearLayout root; attachment, if
    // asked for, happens through parent.addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_point_convert_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPointConvertNativeBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.coin_summary_card;
      MaterialCardView coinSummaryCard = ViewBindings.findChildViewById(rootView, id);
      if (coinSummaryCard == null) {
        break missingId;
      }

      id = R.id.coin_value;
      TextView coinValue = ViewBindings.findChildViewById(rootView, id);
      if (coinValue == null) {
        break missingId;
      }

      id = R.id.convert_empty_text;
      TextView convertEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (convertEmptyText == null) {
        break missingId;
      }

      id = R.id.convert_list;
      RecyclerView convertList = ViewBindings.findChildViewById(rootView, id);
      if (convertList == null) {
        break missingId;
      }

      id = R.id.convert_loading;
      ProgressBar convertLoading = ViewBindings.findChildViewById(rootView, id);
      if (convertLoading == null) {
        break missingId;
      }

      id = R.id.obtain_coin_button;
      MaterialButton obtainCoinButton = ViewBindings.findChildViewById(rootView, id);
      if (obtainCoinButton == null) {
        break missingId;
      }

      // Casts the root to LinearLayout without checking; a root of another type fails with
      // ClassCastException.
      return new FragmentPointConvertNativeBinding((LinearLayout) rootView, coinSummaryCard,
          coinValue, convertEmptyText, convertList, convertLoading, obtainCoinButton);
    }
    // Reached only by a break, with id naming the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
