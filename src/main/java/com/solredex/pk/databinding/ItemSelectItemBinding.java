/*
 * Binds the item_select_item layout: a MaterialCardView root holding eleven child views, among
 * them a nested RecyclerView and a LinearLayout section. inflate creates the tree and passes it to
 * bind. bind looks up each child by id, stops at the first one that is absent and throws with that
 * id's resource name; otherwise it builds the holder through the private constructor. No field
 * here aliases the root, so getRoot is the only way to reach the card itself, and every field is a
 * separate child found by id.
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

import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ItemSelectItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A MaterialCardView found by id inside the root card, so it is a different object from
   * rootView.
   */
  @NonNull
  public final MaterialCardView iconBadge;

  @NonNull
  public final TextView iconText;

  /**
   * Typed as a plain View, so callers get only View methods unless they cast.
   */
  @NonNull
  public final View itemAccent;

  @NonNull
  public final TextView itemSubtitle;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView nodeEmptyText;

  /**
   * Only the widget is referenced; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView nodeRecyclerView;

  @NonNull
  public final LinearLayout nodeSection;

  @NonNull
  public final TextView nodeSectionStatus;

  @NonNull
  public final ImageView stateCheck;

  @NonNull
  public final TextView stateTag;

  private ItemSelectItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView iconBadge, @NonNull TextView iconText, @NonNull View itemAccent,
      @NonNull TextView itemSubtitle, @NonNull TextView itemTitle, @NonNull TextView nodeEmptyText,
      @NonNull RecyclerView nodeRecyclerView, @NonNull LinearLayout nodeSection,
      @NonNull TextView nodeSectionStatus, @NonNull ImageView stateCheck,
      @NonNull TextView stateTag) {
    this.rootView = rootView;
    this.iconBadge = iconBadge;
    this.iconText = iconText;
    this.itemAccent = itemAccent;
    this.itemSubtitle = itemSubtitle;
    this.itemTitle = itemTitle;
    this.nodeEmptyText = nodeEmptyText;
    this.nodeRecyclerView = nodeRecyclerView;
    this.nodeSection = nodeSection;
    this.nodeSectionStatus = nodeSectionStatus;
    this.stateCheck = stateCheck;
    this.stateTag = stateTag;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams at inflate
    // time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; the view is attached only by addView below, and
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectItemBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.icon_badge;
      // findChildViewById searches the root's descendants, and a null result means no view in this
      // tree carries the id.
      MaterialCardView iconBadge = ViewBindings.findChildViewById(rootView, id);
      if (iconBadge == null) {
        break missingId;
      }

      id = R.id.icon_text;
      TextView iconText = ViewBindings.findChildViewById(rootView, id);
      if (iconText == null) {
        break missingId;
      }

      id = R.id.item_accent;
      View itemAccent = ViewBindings.findChildViewById(rootView, id);
      if (itemAccent == null) {
        break missingId;
      }

      id = R.id.item_subtitle;
      TextView itemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSubtitle == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.node_empty_text;
      TextView nodeEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (nodeEmptyText == null) {
        break missingId;
      }

      id = R.id.node_recycler_view;
      RecyclerView nodeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (nodeRecyclerView == null) {
        break missingId;
      }

      id = R.id.node_section;
      LinearLayout nodeSection = ViewBindings.findChildViewById(rootView, id);
      if (nodeSection == null) {
        break missingId;
      }

      id = R.id.node_section_status;
      TextView nodeSectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (nodeSectionStatus == null) {
        break missingId;
      }

      id = R.id.state_check;
      ImageView stateCheck = ViewBindings.findChildViewById(rootView, id);
      if (stateCheck == null) {
        break missingId;
      }

      id = R.id.state_tag;
      TextView stateTag = ViewBindings.findChildViewById(rootView, id);
      if (stateTag == null) {
        break missingId;
      }

      // The root cast happens only here, so a root that is not a MaterialCardView throws
      // ClassCastException even after all eleven children were found.
      return new ItemSelectItemBinding((MaterialCardView) rootView, iconBadge, iconText, itemAccent,
          itemSubtitle, itemTitle, nodeEmptyText, nodeRecyclerView, nodeSection, nodeSectionStatus,
          stateCheck, stateTag);
    }
    // Example: if only state_tag were absent, the ten earlier lookups succeed, id still holds
    // state_tag when the block is left, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
