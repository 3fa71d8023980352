/*
 * Wraps the toolbox screen layout, whose LinearLayout root holds a title, a subtitle, a list, a
 * loading spinner and an empty-state text, so callers reach each view through a typed field. Both
 * inflate overloads end in bind, and callers that already hold the view tree can call bind
 * directly. bind checks every required child before it builds the object, so a returned binding
 * never has a null field.
 */
package com.solredex.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.solredex.pk.R;

public final class FragmentToolboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView toolboxEmptyText;

  @NonNull
  public final CircularProgressIndicator toolboxLoading;

  @NonNull
  public final RecyclerView toolboxRecycler;

  @NonNull
  public final TextView toolboxSubtitle;

  @NonNull
  public final TextView toolboxTitle;

  private FragmentToolboxBinding(@NonNull LinearLayout rootView,
      @NonNull TextView toolboxEmptyText, @NonNull CircularProgressIndicator toolboxLoading,
      @NonNull RecyclerView toolboxRecycler, @NonNull TextView toolboxSubtitle,
      @NonNull TextView toolboxTitle) {
    // All fields are final and set only here, so a binding keeps the same views for its whole
    // life; getting fresh views means calling bind again.
    this.rootView = rootView;
    this.toolboxEmptyText = toolboxEmptyText;
    this.toolboxLoading = toolboxLoading;
    this.toolboxRecycler = toolboxRecycler;
    this.toolboxSubtitle = toolboxSubtitle;
    this.toolboxTitle = toolboxTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only when attachToParent is true, so that
    // case needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.fragment_toolbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolboxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so after a break it names the first missing view: if
    // toolbox_empty_text exists but toolbox_loading does not, the message names toolbox_loading.
    missingId: {
      id = R.id.toolbox_empty_text;
      TextView toolboxEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (toolboxEmptyText == null) {
        break missingId;
      }

      id = R.id.toolbox_loading;
      CircularProgressIndicator toolboxLoading = ViewBindings.findChildViewById(rootView, id);
      if (toolboxLoading == null) {
        break missingId;
      }

      id = R.id.toolbox_recycler;
      RecyclerView toolboxRecycler = ViewBindings.findChildViewById(rootView, id);
      if (toolboxRecycler == null) {
        break missingId;
      }

      id = R.id.toolbox_subtitle;
      TextView toolboxSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (toolboxSubtitle == null) {
        break missingId;
      }

      id = R.id.toolbox_title;
      TextView toolboxTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolboxTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here, after all five children were found.
      return new FragmentToolboxBinding((LinearLayout) rootView, toolboxEmptyText,
          toolboxLoading, toolboxRecycler, toolboxSubtitle, toolboxTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
