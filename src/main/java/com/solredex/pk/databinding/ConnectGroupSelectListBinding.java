/*
 * Binds the connect_group_select_list layout, a MaterialCardView root with one required TextView,
 * into a typed holder. inflate creates the card and hands it to bind, which looks up the text view
 * and builds the binding, or throws a NullPointerException naming the ID when the view is absent.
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

import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ConnectGroupSelectListBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView textTextView;

  private ConnectGroupSelectListBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView textTextView) {
    this.rootView = rootView;
    this.textTextView = textTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectGroupSelectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectGroupSelectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is always inflated detached and then added by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.connect_group_select_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectGroupSelectListBinding bind(@NonNull View rootView) {
    // With a single required child no labeled block is needed, and the check throws directly.
    int id = R.id.text_text_view;
    TextView textTextView = ViewBindings.findChildViewById(rootView, id);
    if (textTextView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout's root to be a MaterialCardView, otherwise ClassCastException.
    return new ConnectGroupSelectListBinding((MaterialCardView) rootView, textTextView);
  }
}
