/*
 * Binds item_toolbox_section: a MaterialCardView root with nine child views, among them a
 * FrameLayout, a nested RecyclerView and a Material ChipGroup. inflate creates the tree and passes
 * it to bind, which looks up all nine ids in order. The instance is built only when each id is
 * found; otherwise an exception names the first id that is missing. None of the fields points at
 * the root, so getRoot is the only way to reach the card.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.solredex.pk.R;

public final class ItemToolboxSectionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameLayout childContainer;

  /**
   * Only the widget is referenced; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView childRecycler;

  @NonNull
  public final LinearLayout sectionContainer;

  @NonNull
  public final TextView sectionDesc;

  @NonNull
  public final ImageView sectionExpand;

  @NonNull
  public final LinearLayout sectionHeader;

  @NonNull
  public final ImageView sectionIcon;

  /**
   * Held as a reference only; this class adds no chips to the group.
   */
  @NonNull
  public final ChipGroup sectionTags;

  @NonNull
  public final TextView sectionTitle;

  private ItemToolboxSectionBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout childContainer, @NonNull RecyclerView childRecycler,
      @NonNull LinearLayout sectionContainer, @NonNull TextView sectionDesc,
      @NonNull ImageView sectionExpand, @NonNull LinearLayout sectionHeader,
      @NonNull ImageView sectionIcon, @NonNull ChipGroup sectionTags,
      @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.childContainer = childContainer;
    this.childRecycler = childRecycler;
    this.sectionContainer = sectionContainer;
    this.sectionDesc = sectionDesc;
    this.sectionExpand = sectionExpand;
    this.sectionHeader = sectionHeader;
    this.sectionIcon = sectionIcon;
    this.sectionTags = sectionTags;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToolboxSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no LayoutParams until a container adds the
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemToolboxSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies LayoutParams; attaching is done by addView below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_toolbox_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemToolboxSectionBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.child_container;
      FrameLayout childContainer = ViewBindings.findChildViewById(rootView, id);
      if (childContainer == null) {
        break missingId;
      }

      id = R.id.child_recycler;
      RecyclerView childRecycler = ViewBindings.findChildViewById(rootView, id);
      if (childRecycler == null) {
        break missingId;
      }

      id = R.id.section_container;
      LinearLayout sectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionContainer == null) {
        break missingId;
      }

      id = R.id.section_desc;
      TextView sectionDesc = ViewBindings.findChildViewById(rootView, id);
      if (sectionDesc == null) {
        break missingId;
      }

      id = R.id.section_expand;
      ImageView sectionExpand = ViewBindings.findChildViewById(rootView, id);
      if (sectionExpand == null) {
        break missingId;
      }

      id = R.id.section_header;
      LinearLayout sectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeader == null) {
        break missingId;
      }

      id = R.id.section_icon;
      ImageView sectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (sectionIcon == null) {
        break missingId;
      }

      id = R.id.section_tags;
      ChipGroup sectionTags = ViewBindings.findChildViewById(rootView, id);
      if (sectionTags == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a MaterialCardView throws
      // ClassCastException even after all nine lookups succeed.
      return new ItemToolboxSectionBinding((MaterialCardView) rootView, childContainer,
          childRecycler, sectionContainer, sectionDesc, sectionExpand, sectionHeader, sectionIcon,
          sectionTags, sectionTitle);
    }
    // Example: with section_tags absent, the seven earlier lookups pass, id is left at
    // section_tags, and its package:type/entry name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
