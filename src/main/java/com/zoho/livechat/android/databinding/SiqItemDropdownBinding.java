/*
 * Inflates a layout with a checkbox and a title, binds both by id, and also exposes the root a
 * second time as siqMainLayout. Inflate always ends in bind, which throws naming the first child
 * id it could not find.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_item_dropdown layout, whose root is a RelativeLayout.
 * The dropdown widget list reads siq_main_layout, option_check and option_title by id.
 * Every field is non-null once bind returns.
 */
public final class SiqItemDropdownBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox optionCheck;

  @NonNull
  public final TextView optionTitle;

  /**
   * The same object as rootView; bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final RelativeLayout siqMainLayout;

  private SiqItemDropdownBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox optionCheck, @NonNull TextView optionTitle,
      @NonNull RelativeLayout siqMainLayout) {
    this.rootView = rootView;
    this.optionCheck = optionCheck;
    this.optionTitle = optionTitle;
    this.siqMainLayout = siqMainLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here; the view joins it through addView below
    // when attachToParent is true, which then needs parent non-null.
    View root = inflater.inflate(R.layout.siq_item_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemDropdownBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.option_check;
      AppCompatCheckBox optionCheck = ViewBindings.findChildViewById(rootView, id);
      if (optionCheck == null) {
        break missingId;
      }

      id = R.id.option_title;
      TextView optionTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      // findChildViewById skips the root itself, so the root's own handle comes from this cast; a
      // root that is not a RelativeLayout throws ClassCastException, but only after both children
      // were found.
      RelativeLayout siqMainLayout = (RelativeLayout) rootView;

      return new SiqItemDropdownBinding((RelativeLayout) rootView, optionCheck, optionTitle,
          siqMainLayout);
    }
    // id is option_check or option_title here, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
