/*
 * Wraps the view_clash_mode_button layout with typed fields for its root LinearLayout and the text
 * view inside it. inflate builds the tree and passes it to bind, which requires the child with id
 * clash_mode_button_text and otherwise throws a NullPointerException naming it.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solredex.pk.R;

/**
 * Binding for view_clash_mode_button. The root LinearLayout is also rendaLinButton, so both
 * fields point at one view.
 */
public final class ViewRendaLinButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rendaLinButton;

  @NonNull
  public final TextView rendaLinButtonText;

  private ViewRendaLinButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rendaLinButton, @NonNull TextView rendaLinButtonText) {
    this.rootView = rootView;
    this.rendaLinButton = rendaLinButton;
    this.rendaLinButtonText = rendaLinButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRendaLinButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRendaLinButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource and the child id use the clash_mode names while the fields use the
    // rendaLin names; renaming the fields does not change which resources are loaded.
    View root = inflater.inflate(R.layout.view_clash_mode_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRendaLinButtonBinding bind(@NonNull View rootView) {
    // This needs no id lookup and cannot be missing; only a root of the wrong type fails here,
    // with ClassCastException.
    LinearLayout rendaLinButton = (LinearLayout) rootView;

    // Breaks out with id set to the required view that is missing.
    int id;
    missingId: {
      id = R.id.clash_mode_button_text;
      TextView rendaLinButtonText = ViewBindings.findChildViewById(rootView, id);
      if (rendaLinButtonText == null) {
        break missingId;
      }

      return new ViewRendaLinButtonBinding((LinearLayout) rootView, rendaLinButton,
          rendaLinButtonText);
    }
    // id can only be R.id.clash_mode_button_text at this point, since the block holds just that
    // one lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
