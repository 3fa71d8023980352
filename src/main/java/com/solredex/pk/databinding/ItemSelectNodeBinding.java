/*
 * Binds item_select_node, exposing a MaterialCardView root and ten child fields, one of which,
 * nodeCard, is the root itself. inflate builds the view tree and delegates to bind. bind resolves
 * nine children by id in order and aliases the root as the card. It throws naming the first id it
 * cannot find, and otherwise builds the holder through the private constructor.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solredex.pk.R;

public final class ItemSelectNodeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout nodeAccessStateContainer;

  /**
   * The same object as rootView; bind takes it by casting the root, not by an id lookup.
   */
  @NonNull
  public final MaterialCardView nodeCard;

  @NonNull
  public final ImageView nodeCheck;

  @NonNull
  public final ImageView nodeLock;

  @NonNull
  public final TextView nodeMeta;

  @NonNull
  public final TextView nodeName;

  @NonNull
  public final LinearLayout nodeNameRow;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View nodeStatusDot;

  /**
   * Only the reference is held; this class sets neither progress nor visibility.
   */
  @NonNull
  public final ProgressBar nodeStatusProgress;

  @NonNull
  public final TextView nodeVipBadge;

  private ItemSelectNodeBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout nodeAccessStateContainer, @NonNull MaterialCardView nodeCard,
      @NonNull ImageView nodeCheck, @NonNull ImageView nodeLock, @NonNull TextView nodeMeta,
      @NonNull TextView nodeName, @NonNull LinearLayout nodeNameRow, @NonNull View nodeStatusDot,
      @NonNull ProgressBar nodeStatusProgress, @NonNull TextView nodeVipBadge) {
    this.rootView = rootView;
    this.nodeAccessStateContainer = nodeAccessStateContainer;
    this.nodeCard = nodeCard;
    this.nodeCheck = nodeCheck;
    this.nodeLock = nodeLock;
    this.nodeMeta = nodeMeta;
    this.nodeName = nodeName;
    this.nodeNameRow = nodeNameRow;
    this.nodeStatusDot = nodeStatusDot;
    this.nodeStatusProgress = nodeStatusProgress;
    this.nodeVipBadge = nodeVipBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectNodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no LayoutParams until a container adds the
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for LayoutParams; attaching is left to addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_select_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectNodeBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.node_access_state_container;
      LinearLayout nodeAccessStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (nodeAccessStateContainer == null) {
        break missingId;
      }

      // Runs after the first lookup, so a root that is not a MaterialCardView throws
      // ClassCastException before node_check or any later id is searched.
      MaterialCardView nodeCard = (MaterialCardView) rootView;

      id = R.id.node_check;
      ImageView nodeCheck = ViewBindings.findChildViewById(rootView, id);
      if (nodeCheck == null) {
        break missingId;
      }

      id = R.id.node_lock;
      ImageView nodeLock = ViewBindings.findChildViewById(rootView, id);
      if (nodeLock == null) {
        break missingId;
      }

      id = R.id.node_meta;
      TextView nodeMeta = ViewBindings.findChildViewById(rootView, id);
      if (nodeMeta == null) {
        break missingId;
      }

      id = R.id.node_name;
      TextView nodeName = ViewBindings.findChildViewById(rootView, id);
      if (nodeName == null) {
        break missingId;
      }

      id = R.id.node_name_row;
      LinearLayout nodeNameRow = ViewBindings.findChildViewById(rootView, id);
      if (nodeNameRow == null) {
        break missingId;
      }

      id = R.id.node_status_dot;
      View nodeStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (nodeStatusDot == null) {
        break missingId;
      }

      id = R.id.node_status_progress;
      ProgressBar nodeStatusProgress = ViewBindings.findChildViewById(rootView, id);
      if (nodeStatusProgress == null) {
        break missingId;
      }

      id = R.id.node_vip_badge;
      TextView nodeVipBadge = ViewBindings.findChildViewById(rootView, id);
      if (nodeVipBadge == null) {
        break missingId;
      }

      // Every lookup has passed at this point, so the constructor receives no null reference.
      return new ItemSelectNodeBinding((MaterialCardView) rootView, nodeAccessStateContainer,
          nodeCard, nodeCheck, nodeLock, nodeMeta, nodeName, nodeNameRow, nodeStatusDot,
          nodeStatusProgress, nodeVipBadge);
    }
    // Example: with node_lock absent, node_access_state_container and node_check are found, id is
    // left at node_lock, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
