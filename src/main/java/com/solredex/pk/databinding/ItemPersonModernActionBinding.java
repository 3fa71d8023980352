/*
 * Wraps one action row: a LinearLayout root with an accent bar, an icon inside its own container,
 * and title and subtitle texts. inflate turns the layout into views and passes the root to bind.
 * bind finds all five children by id in order and builds the binding only when every one is
 * present. A missing child ends bind with a NullPointerException naming the first absent id.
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

import com.solredex.pk.R;

public final class ItemPersonModernActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so only View methods such as visibility or background are available on
   * it without a cast.
   */
  @NonNull
  public final View actionAccentBar;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final FrameLayout actionIconContainer;

  @NonNull
  public final TextView actionSubtitle;

  @NonNull
  public final TextView actionTitle;

  private ItemPersonModernActionBinding(@NonNull LinearLayout rootView,
      @NonNull View actionAccentBar, @NonNull ImageView actionIcon,
      @NonNull FrameLayout actionIconContainer, @NonNull TextView actionSubtitle,
      @NonNull TextView actionTitle) {
    this.rootView = rootView;
    this.actionAccentBar = actionAccentBar;
    this.actionIcon = actionIcon;
    this.actionIconContainer = actionIconContainer;
    this.actionSubtitle = actionSubtitle;
    this.actionTitle = actionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonModernActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonModernActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only when attachToParent is true, and that
    // case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_person_modern_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonModernActionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id tracks the lookup in progress: with action_icon present but action_icon_container
    // missing, the block breaks and the error names action_icon_container.
    missingId: {
      id = R.id.action_accent_bar;
      View actionAccentBar = ViewBindings.findChildViewById(rootView, id);
      if (actionAccentBar == null) {
        break missingId;
      }

      id = R.id.action_icon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.action_icon_container;
      FrameLayout actionIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionIconContainer == null) {
        break missingId;
      }

      id = R.id.action_subtitle;
      TextView actionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (actionSubtitle == null) {
        break missingId;
      }

      id = R.id.action_title;
      TextView actionTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionTitle == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout; any other type throws ClassCastException here even
      // though every child was found.
      return new ItemPersonModernActionBinding((LinearLayout) rootView, actionAccentBar, actionIcon,
          actionIconContainer, actionSubtitle, actionTitle);
    }
    // Runs only after a break and turns the numeric id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
