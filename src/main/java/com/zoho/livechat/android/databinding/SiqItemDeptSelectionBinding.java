/*
 * Inflates a layout that holds a checkbox and a name text and binds both by id. The two inflate
 * overloads hand the new tree to bind, which either returns a binding with every field set or
 * throws, naming the first id it could not find.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zoho.livechat.android.R;

/**
 * Typed handles to the views of the siq_item_dept_selection layout, whose root is a LinearLayout.
 * The pre-chat department list reads siq_dept_name and siq_dept_checkbox by id.
 * Every field is non-null once bind returns.
 */
public final class SiqItemDeptSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox siqDeptCheckbox;

  @NonNull
  public final TextView siqDeptName;

  private SiqItemDeptSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox siqDeptCheckbox, @NonNull TextView siqDeptName) {
    this.rootView = rootView;
    this.siqDeptCheckbox = siqDeptCheckbox;
    this.siqDeptName = siqDeptName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiqItemDeptSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiqItemDeptSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides layout params; attaching is the addView below
    // and needs parent non-null.
    View root = inflater.inflate(R.layout.siq_item_dept_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiqItemDeptSelectionBinding bind(@NonNull View rootView) {
    // Leaves the labelled block at the first missing view, keeping its id for the error.
    int id;
    missingId: {
      // The checkbox is looked up first, so when both ids are absent the error names
      // siq_dept_checkbox.
      id = R.id.siq_dept_checkbox;
      // AppCompatCheckBox is the declared type; a plain view under this id fails the assignment
      // with ClassCastException.
      AppCompatCheckBox siqDeptCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (siqDeptCheckbox == null) {
        break missingId;
      }

      id = R.id.siq_dept_name;
      TextView siqDeptName = ViewBindings.findChildViewById(rootView, id);
      if (siqDeptName == null) {
        break missingId;
      }

      return new SiqItemDeptSelectionBinding((LinearLayout) rootView, siqDeptCheckbox, siqDeptName);
    }
    // getResourceName turns the int id into its package:id/name form for the message; an id
    // unknown to the resources would make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
